/*
 * Operations the address screen asks its presenter for. AddressPresenter implements them, and each
 * call starts a model request whose callback updates the view or returns a chosen address.
 */
package com.didi.sdk.address.address.presenter;

import com.didi.sdk.address.address.AddressParam;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.fastframe.presenter.IPresenter;

public interface IAddressPresenter extends IPresenter{
    void getAutoCompleteList(AddressParam param, String keyword, boolean atOnce);
    void getGeocodeResult(AddressParam param, Address address, String keyword, int searchIndex);
    void getRecommendPoiList(AddressParam param);
    void getPoiList(AddressParam param);
    void uploadPoi(AddressParam param, Address address);
    void getSuggestPoiList(AddressParam param, String keyword, boolean atOnce);
    void getCommonAddress(AddressParam param);
    void setCommonAddress(AddressParam param, Address address);
    void recordClickPoi(AddressParam param, Address address);
}
