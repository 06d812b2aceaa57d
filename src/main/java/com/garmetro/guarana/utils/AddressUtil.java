/*
 * Builds the request object for the address-selection SDK and opens its picker.
 * createCommonAddressParam fills in the signed-in user, the device's current place and a target
 * place taken from the home form. redirectToSug then adds the business, map and query fields on
 * top before handing the whole object to the SDK. When no location helper instance exists,
 * createCommonAddress supplies an address with zero coordinates and city id 0 as the current
 * place.
 */
package com.garmetro.guarana.utils;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.didi.one.login.LoginFacade;
import com.didi.onecar.location.LocationHelper2;
import com.didi.onecar.util.BusinessHelper;
import com.didi.onecar.util.CityTracker;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.data.home.FormStore;
import com.didi.sdk.address.AddressException;
import com.didi.sdk.address.DidiAddressApiFactory;
import com.didi.sdk.address.address.AddressParam;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.nation.NationTypeUtil;

/**
 * 打开地址选择
 */
public class AddressUtil {
    public final static int REQUEST_CODE_TO_SUGGEST_SEARCH_START = 1;
    public final static int REQUEST_CODE_TO_SUGGEST_SEARCH_END = 2;

    /**
     * Each call returns a new param. The current address is read fresh from LocationHelper2, and
     * the target is a field-by-field copy into a new Address, so later edits to the form's address
     * object do not reach this param.
     */
    public static AddressParam createCommonAddressParam(Context context) {
        AddressParam param = new AddressParam();
        param.token = LoginFacade.getToken();
        param.uid = LoginFacade.getUid();
        param.phoneNumber = LoginFacade.getPhone();

        if (LocationHelper2.getInstance() != null) {
            param.currentAddress = new Address();
            param.currentAddress.latitude = LocationHelper2.getInstance().getLatitude(context);
            param.currentAddress.longitude = LocationHelper2.getInstance().getLongitude(context);
            param.currentAddress.cityId = CityTracker.getInstance().getCityId3();
            param.currentAddress.cityName = LocationHelper2.getInstance().getCityName2();
            param.currentAddress.displayName = LocationHelper2.getInstance().getCurDisplayName();
            param.currentAddress.address = LocationHelper2.getInstance().getCurAddressText();
            param.currentAddress.uid = LocationHelper2.getInstance().getCurAddressDetail();
        } else {
            // Without a location helper, the current address carries coordinates 0,0 and city id
            // 0, and no display text.
            param.currentAddress = createCommonAddress();
        }

        Address address = FormStore.getInstance().getFromAddress2();
        if (address != null) {
            param.targetAddress = new Address();
            param.targetAddress.latitude = address.getLatitude();
            param.targetAddress.longitude = address.getLongitude();
            param.targetAddress.cityId = address.getCityId();
            param.targetAddress.cityName = address.getCityName();
            param.targetAddress.displayName = address.getDisplayName();
            param.targetAddress.address = address.getAddress();
            param.targetAddress.uid = address.getUid();
        } else {
            // With no from-address on the form, target and current are the same object, so
            // changing one of them in the param changes the other.
            param.targetAddress = param.currentAddress;
        }

        return param;
    }

    /**
     * Only the coordinates and city id are set explicitly; every other field keeps whatever new
     * Address() leaves in it.
     */
    public static Address createCommonAddress() {
        Address address = new Address();
        address.latitude = 0d;
        address.longitude = 0d;
        address.cityId = 0;

        return address;
    }

    /**
     * 跳到搜索页面
     */
    public static boolean redirectToSug(Context context, Fragment fragment, int addressRequestType, int isStartAddress, String queryMessage) {
        // The base fields come from createCommonAddressParam, and the lines below only add or
        // overwrite request-specific fields, so they must run after it.
        AddressParam param = createCommonAddressParam(context);
        param.addressType = addressRequestType;
        param.productid = FormStore.getInstance().bizCode;
        // The access key is derived from the same bizCode stored as productid, so both describe
        // one business line.
        param.accKey = BusinessHelper.getBusinessKey(FormStore.getInstance().bizCode);//产线号
        // Both map-type fields receive the same string from NationTypeUtil.
        param.sdkMapType = NationTypeUtil.getMapTypeString();//地图类型
        param.mapType = NationTypeUtil.getMapTypeString();
        param.coordinate_type = "WGS-84";
        param.requester_type = "1";

        param.queryMessage = queryMessage;//地址输入框初始值

        boolean isSuccess = false;

        // Returns true once selectAddress returns without throwing. That means only that the
        // picker was launched, not that an address was chosen. An AddressException is logged and
        // turns into false.
        try {
            DidiAddressApiFactory.createDidiAddress(context).selectAddress(fragment, param, isStartAddress);
            isSuccess = true;
        } catch (AddressException e) {
            Logger2.log("open address sug fail,e=" + e.toString());
        }

        return isSuccess;
    }

}
