/*
 * Builds the common request parameter map and checks AddressParam arguments before address
 * operations. Each check method tests only the fields its operation needs, in a fixed order, and
 * throws AddressException naming the first field that fails. It also maps a home or company
 * address name to HOME or COMPANY and to the key string sent in requests.
 */
package com.didi.sdk.address.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.didi.sdk.address.AddressException;
import com.didi.sdk.address.R;
import com.didi.sdk.address.address.AddressParam;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.util.SUUIDHelper;
import com.didi.sdk.util.SystemUtil;

import java.util.HashMap;

public class ParamUtil {
    /**
     * Return values of getCommonAddressType; any name that is not recognized gives -1 instead.
     */
    public static final int HOME = 1;
    public static final int COMPANY = 2;

    /**
     * add comman request params
     */
    public static HashMap<String, Object> addCommonParams(Context context, HashMap<String, Object> params) {
        // A null map is replaced by a new one. Otherwise the caller's own map is filled and
        // returned, and any entries already under these keys are overwritten.
        if (null == params) {
            params = new HashMap<String, Object>();
        }
        params.put("suuid", SUUIDHelper.getDiDiSUUID());
        // Without a context the appversion entry is left out; every other entry is always added.
        if (null != context) {
            params.put("appversion", SystemUtil.getVersionName(context));
        }
        params.put("app_identifier", SystemUtil.getVersion());
        params.put("os", "android");
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("imei", SystemUtil.getIMEI());
        params.put("network_type", SystemUtil.getNetworkType());
        // Milliseconds since the epoch, taken at the moment the map is built.
        params.put("local_time", System.currentTimeMillis());
        params.put("lang", LocaleCodeHolder.getInstance().getCurrentLang());

        return params;
    }

    /**
     * 去除字符集中的不可打印的ACSII码
     */
    private static String filterPrintableAscii(String str) {
        // Keeps only characters from 32 to 126 inclusive. It copies them into a buffer as long as
        // the input and builds the result from the first k slots. For example, "a\tb" gives k = 2
        // and returns "ab". Null input throws NullPointerException.
        char[] chars = str.toCharArray();
        char[] filterChar = new char[chars.length];
        int k = 0;
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] > 31 && chars[i] < 127) {
                filterChar[k++] = chars[i];
            }
        }
        return new String(filterChar, 0, k);
    }

    /**
     * 通用地址----检查参数合法性
     */
    public static void checkAddressParam(AddressParam param) throws AddressException {
        //检查AddressParam对象的总体合法性
        if (param == null) {
            throw new AddressException("AddressParam is null");
        }
        if (TextUtils.isEmpty(param.sdkMapType)) {
            //检查AddressParam.sdkMapType合法性
            throw new AddressException("AddressParam.sdkMapType is null");
        }
        if (TextUtils.isEmpty(param.mapType)) {
            //检查AddressParam.mapType合法性
            throw new AddressException("AddressParam.mapType is null");
        }
        if (param.currentAddress == null) {
            //检查AddressParam.currentAddress合法性
            throw new AddressException("AddressParam.currentAddress is null");
        }
        // Double.MIN_VALUE is the smallest positive double. A coordinate exactly equal to it is
        // rejected, while zero and every other value pass.
        if (param.currentAddress.getLatitude() == Double.MIN_VALUE || param.currentAddress.getLongitude() == Double.MIN_VALUE) {
            throw new AddressException("AddressParam.currentAddress Latitude or Longitude illegal");
        }
        if (param.targetAddress == null) {
            //检查AddressParam.targetAddress合法性
            throw new AddressException("AddressParam.targetAddress is null");
        }
        if (param.targetAddress.getLatitude() == Double.MIN_VALUE || param.targetAddress.getLongitude() == Double.MIN_VALUE) {
            throw new AddressException("AddressParam.targetAddress Latitude or Longitude illegal");
        }
    }

    /**
     * 通用地址----检查参数合法性
     */
    public static void checkSuggestAddressParam(AddressParam param) throws AddressException {
        //检查AddressParam对象的总体合法性
        if (param == null) {
            throw new AddressException("AddressParam is null");
        }
        if (TextUtils.isEmpty(param.sdkMapType)) {
            //检查AddressParam.sdkMapType合法性
            throw new AddressException("AddressParam.sdkMapType is null");
        }
        if (TextUtils.isEmpty(param.mapType)) {
            //检查AddressParam.mapType合法性
            throw new AddressException("AddressParam.mapType is null");
        }
        // Unlike checkAddressParam, this method needs no currentAddress. Only the target must be
        // present, with coordinates other than Double.MIN_VALUE.
        if (param.targetAddress == null) {
            //检查AddressParam.targetAddress合法性
            throw new AddressException("AddressParam.targetAddress is null");
        }
        if (param.targetAddress.getLatitude() == Double.MIN_VALUE || param.targetAddress.getLongitude() == Double.MIN_VALUE) {
            throw new AddressException("AddressParam.targetAddress Latitude or Longitude illegal");
        }
    }

    /**
     * 获取常用地址参数合法性检测
     */
    public static void checkGetCommonAddressParam(AddressParam param) throws AddressException {
        //检查AddressParam对象的总体合法性
        if (param == null) {
            throw new AddressException("AddressParam is null");
        }
        // Reading common addresses needs only token and mapType; sdkMapType and coordinates are
        // not checked.
        if (TextUtils.isEmpty(param.token)) {
            //检查AddressParam对象的token合法性
            throw new AddressException("AddressParam.token is null");
        }
        if (TextUtils.isEmpty(param.mapType)) {
            //检查AddressParam对象的mapType合法性
            throw new AddressException("AddressParam.mapType is null");
        }
    }

    /**
     * 设置常用地址参数合法性检测
     */
    public static void checkSetCommonAddressParam(AddressParam param, Address address) throws AddressException {
        //检查AddressParam对象的总体合法性
        if (param == null) {
            throw new AddressException("AddressParam is null");
        }
        if (TextUtils.isEmpty(param.token)) {
            //检查AddressParam对象的token合法性
            throw new AddressException("AddressParam.token is null");
        }
        if (TextUtils.isEmpty(param.mapType)) {
            //检查AddressParam对象的mapType合法性
            throw new AddressException("AddressParam.mapType is null");
        }
        // Only addressType 3 or 4 passes. Any other value throws before the address itself is
        // examined.
        if (param.addressType != 3 && param.addressType != 4) {
            //检查AddressParam.addressType合法性
            throw new AddressException("AddressParam.addressType illegal(AddressParam.ADDRESS_TYPE_HOME or AddressParam.ADDRESS_TYPE_COMPANY)");
        }
        if (address == null) {
            //检查address合法性
            throw new AddressException("Address is null");
        }
        // The address needs a non-empty display name, non-empty address text, and coordinates
        // other than Double.MIN_VALUE.
        if (TextUtils.isEmpty(address.getDisplayName())) {
            //检查address所需参数合法性
            throw new AddressException("address.getDisplayName() is null");
        }
        if (TextUtils.isEmpty(address.getAddress())) {
            //检查address所需参数合法性
            throw new AddressException("address.getAddress() is null");
        }
        if (address.getLatitude() == Double.MIN_VALUE || address.getLongitude() == Double.MIN_VALUE) {
            throw new AddressException("Address Latitude or Longitude illegal");
        }
    }

    /**
     * 删除常用地址参数合法性检测
     */
    public static void checkDeleteCommonAddressParam(AddressParam param, String addressName) throws AddressException {
        //检查AddressParam对象的总体合法性
        if (param == null) {
            throw new AddressException("AddressParam is null");
        }
        // Deleting needs the token and a non-empty addressName; mapType is not checked here.
        if (TextUtils.isEmpty(param.token)) {
            //检查AddressParam对象的token合法性
            throw new AddressException("AddressParam.token is null");
        }
        if (TextUtils.isEmpty(addressName)) {
            //检查addressName合法性
            throw new AddressException("addressName is null");
        }
    }

    /**
     * Get the address type
     * 家或者公司
     * home or company
     */
    public static int getCommonAddressType(Context context, String addressName) {
        // A null context or an empty name gives -1. After that, HOME or COMPANY is returned when
        // addressName exactly equals either the display string or the parameter string for that
        // type, compared case-sensitively with String.equals. Any other name gives -1.
        if (null == context || TextUtils.isEmpty(addressName)) {
            return -1;
        }
        if (addressName.equals(context.getResources().getString(R.string.one_address_home))
                || addressName.equals(context.getResources().getString(R.string.one_address_home_param))) {
            return HOME;
        } else if (addressName.equals(context.getResources().getString(R.string.one_address_company))
                || addressName.equals(context.getResources().getString(R.string.one_address_company_param))) {
            return COMPANY;
        }
        return -1;
    }


    /**
     * Get the address key
     * 家或者公司
     * home or company
     */
    public static String getCommonAddressKey(Context context, String addressName) {
        int type = getCommonAddressType(context, addressName);
        // A null context makes the type -1, so the method returns "" without reading resources.
        // For example, the home display string maps to the home parameter string, and a parameter
        // string maps to itself.
        if (type == HOME) {
            return context.getResources().getString(R.string.one_address_home_param);
        } else if (type == COMPANY) {
            return context.getResources().getString(R.string.one_address_company_param);
        } else {
            return "";
        }
    }
}
