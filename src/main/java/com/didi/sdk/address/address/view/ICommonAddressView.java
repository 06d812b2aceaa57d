/*
 * Contract that CommonAddressActivity fulfils for its presenter: toggling the empty view and
 * delivering the saved-address list.
 */
package com.didi.sdk.address.address.view;

import com.didi.sdk.address.address.entity.CommonAddress;
import com.didi.sdk.fastframe.view.IView;

import java.util.ArrayList;

public interface ICommonAddressView extends IView {

    void showEmptyView(boolean isShow);

    void updateCommonAddress(ArrayList<CommonAddress> commonAddresses);

}
