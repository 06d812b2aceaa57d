/*
 * Declares the requests an address screen makes: recommended and suggested place lists, saving a
 * home or company place, reacting to logout, and uploading a picked place.
 */
package com.sdk.address.address.presenter;

import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.recsug.RpcRecSugPoi;

public interface IAddressPresenter {
    void setCommonAddress(AddressParam addressParam, RpcRecSugPoi poi);
    void getRecommendPoiList(AddressParam addressParam);
    void getSuggestPoiList(AddressParam addressParam, String keyword, boolean changeMode);
    void onLogout(AddressParam addressParam);
    void uploadPoi(AddressParam addressParam, RpcRecSugPoi poi);
}
