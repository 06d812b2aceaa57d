/*
 * View contract that the city presenter drives: show or filter a city list, switch to error or
 * no-result states, and check whether the host is gone.
 */
package com.sdk.address.city.view;

import com.sdk.address.fastframe.IView;
import com.sdk.poibase.model.city.RpcCity;

import java.util.ArrayList;

public interface ICityView extends IView {
    void updateView(ArrayList<RpcCity> cities);

    void filterView(String charSearch);

    void showErrorView(String message);

    void showNoSearchView();

    boolean isFragmentDetached();
}
