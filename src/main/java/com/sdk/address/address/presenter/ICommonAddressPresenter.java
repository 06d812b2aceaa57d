/*
 * Declares requests for loading common addresses, directly or from cache, and deleting them by a
 * type string.
 */
package com.sdk.address.address.presenter;

import com.sdk.poibase.AddressParam;

public interface ICommonAddressPresenter {
    void getCommonAdderss(AddressParam addressParam);
    void getCommonAdderssCache(AddressParam addressParam);
    void deleteCommonAdderss(AddressParam addressParam, String deleteType);
}
