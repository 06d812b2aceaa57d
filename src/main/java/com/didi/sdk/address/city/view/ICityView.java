package com.didi.sdk.address.city.view;

import com.didi.sdk.address.city.entity.City;
import com.didi.sdk.fastframe.view.IView;

import java.util.ArrayList;

/**
 * The city list page as its presenter sees it.
 */
public interface ICityView extends IView {

    void updateView(ArrayList<City> cityList);

    void showErrorView(String errMsg);

    void showNoSearchView();

    /**
     * Whether the page is gone (no activity, or it is finishing), so late answers leave it alone.
     */
    boolean isFragmentDetached();

    /**
     * Shows the cities the typed text finds; an empty text shows all.
     */
    void filterView(String text);
}
