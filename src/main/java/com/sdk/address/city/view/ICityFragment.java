package com.sdk.address.city.view;

import com.sdk.address.fastframe.IView;
import com.sdk.poibase.model.city.RpcCity;

/**
 * The page hosting the city list: it hands the chosen city back to its caller.
 */
public interface ICityFragment extends IView {

    void setResultBack(RpcCity city);
}
