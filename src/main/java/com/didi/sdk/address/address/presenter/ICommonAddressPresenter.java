package com.didi.sdk.address.address.presenter;

import com.didi.sdk.address.address.AddressParam;
import com.didi.sdk.fastframe.presenter.IPresenter;

/**
 * Operations of the common-address (home, company) screen; results arrive through the view.
 */
public interface ICommonAddressPresenter extends IPresenter {

    void getCommonAdderss(AddressParam param);

    void getCommonAdderssCache(AddressParam param);

    void deleteCommonAdderss(AddressParam param, String commonAddressName);
}
