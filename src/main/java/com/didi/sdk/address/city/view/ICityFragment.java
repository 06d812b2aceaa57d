package com.didi.sdk.address.city.view;

import com.didi.sdk.address.city.entity.City;
import com.didi.sdk.fastframe.view.IView;

/**
 * The page hosting the city list: it hands the chosen city back to its caller.
 */
public interface ICityFragment extends IView {

    void setResultBack(City city);
}
