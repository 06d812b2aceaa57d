/*
 * Declares the address SDK's public calls in two styles: picker calls that take a host Activity or
 * Fragment plus a request code and return nothing, and data calls that take a Context and deliver
 * an Rpc model or list to a ResultCallback. Every address call declares AddressException; the city
 * calls do not.
 */
package com.sdk.address;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.sdk.address.address.AddressException;
import com.sdk.address.city.CityParam;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSugPoi;

import java.util.ArrayList;

public interface IDidiAddressApi {
    /**
     * Both result constants are -1, the value of Activity.RESULT_OK, so they cannot be told apart
     * by value and the request code must separate them.
     */
    int RESULT_ADDRESS = -1;
    int RESULT_CITY = -1;

    void deleteCommonAddress(Context context, AddressParam addressParam, String addressId, ResultCallback<RpcCommon> rpcCommonResultCallback) throws AddressException;

    void getCityList(Context context, int type, boolean firstOption, boolean secondOption, ResultCallback<ArrayList<RpcCity>> arrayListResultCallback);

    void getCommonAddress(Context context, AddressParam addressParam, ResultCallback<ArrayList<RpcCommonPoi>> arrayListResultCallback) throws AddressException;

    /**
     * selectAddress, selectCity and setCommonAddress each have Activity and Fragment versions,
     * each also with one extra boolean option.
     */
    void selectAddress(Activity activity, AddressParam addressParam, int requestCode) throws AddressException;

    void selectAddress(Activity activity, AddressParam addressParam, int requestCode, boolean option) throws AddressException;

    void selectAddress(Fragment fragment, AddressParam addressParam, int requestCode) throws AddressException;

    void selectAddress(Fragment fragment, AddressParam addressParam, int requestCode, boolean option) throws AddressException;

    void selectCity(Activity activity, CityParam cityParam, int requestCode);

    void selectCity(Activity activity, CityParam cityParam, int requestCode, boolean option);

    void selectCity(Fragment fragment, CityParam cityParam, int requestCode);

    void selectCity(Fragment fragment, CityParam cityParam, int requestCode, boolean option);

    void setCommonAddress(Activity activity, AddressParam addressParam, int requestCode) throws AddressException;

    void setCommonAddress(Activity activity, AddressParam addressParam, int requestCode, boolean option) throws AddressException;

    /**
     * Unlike the other setCommonAddress overloads, this takes a Context and an RpcRecSugPoi and
     * reports through the callback instead of a request code.
     */
    void setCommonAddress(Context context, AddressParam addressParam, RpcRecSugPoi rpcRecSugPoi, ResultCallback<RpcCommon> rpcCommonResultCallback) throws AddressException;

    void setCommonAddress(Fragment fragment, AddressParam addressParam, int requestCode) throws AddressException;

    void setCommonAddress(Fragment fragment, AddressParam addressParam, int requestCode, boolean option) throws AddressException;
}
