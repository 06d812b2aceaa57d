package com.sdk.address.address.view;

import com.sdk.address.fastframe.IView;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.recsug.RpcRecSugPoi;

import java.util.ArrayList;

/**
 * The address search page as its presenter sees it.
 */
public interface IAddressView extends IView {

    void updateContentView(RpcRecSug.TrackParameterForChild trackParam, ArrayList<RpcRecSugPoi> list);

    /**
     * The list failed while home and company are still shown.
     */
    void showHasCommonAddressButError();

    void setCommonAddressViewShow(boolean isShow);

    void setSugTips(String sug);

    void updateHomeAddress(RpcCommonPoi commonPoi);

    void updateCompanyAddress(RpcCommonPoi commonPoi);

    void showCityContent();

    void hideCityContent();

    void showErrorView(String msg);

    void showNoSearchView();

    void showProgressView();

    /**
     * Hands the chosen place back (type 1 a place of the list, 2 home, 3 company) and closes.
     */
    void setResultBack(int type, RpcRecSugPoi poi);

    void toLogin();

    void setCurrentCity(RpcCity city);
}
