/*
 * Contract a presenter uses to drive an address search screen. It lets the presenter show or hide
 * the city, common-address, progress, error and no-result areas, and push result lists and the
 * home and company entries. It also sends a chosen Address back through setResultBack.
 */
package com.didi.sdk.address.address.view;

import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.address.address.entity.CommonAddress;
import com.didi.sdk.address.city.entity.City;
import com.didi.sdk.fastframe.view.IView;

import java.util.ArrayList;

public interface IAddressView extends IView {

    void setCommonAddressViewShow(boolean isShow);

    void setCurrentCity(City city);

    void hideCityContent();

    void showCityContent();

    /**
     * 在content里面填出内容的view
     */
    @Override
    void showContentView();

    /**
     * isStart tells the implementation which of two error states to show, and the string is passed
     * through unchanged.
     */
    void showErrorView(String add, boolean isStart);

    void showNoSearchView(boolean isStart);

    void updateContentView(ArrayList<Address> addresses);

    void showProgressView();

    void toLogin();

    void setResultBack(int requestCode, Address address);

    void updateHomeAddress(CommonAddress address);

    void updateCompanyAddress(CommonAddress address);

    void updatePoweredByLogo(int imgResId);

    void showStartErrorView(ArrayList<Address> addresses);

    void showEndErrorView(ArrayList<Address> addresses);

}
