/*
 * Builds the shared map of device, app and locale parameters attached to requests, and checks
 * AddressParam objects before address operations. Each check method tests its fields in a fixed
 * order and throws AddressException at the first failure, so the message names only the first
 * missing field.
 */
package com.sdk.address.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.util.SystemUtil;
import com.sdk.address.address.AddressException;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.recsug.RpcRecSugPoi;

import java.util.HashMap;

public class ParamUtil {

    /**
     * Fills and returns the caller's map, or a new one when map is null; keys already present with
     * these names are overwritten.
     */
    public static HashMap<String, Object> addCommonParams(Context context, HashMap<String, Object> map) {

        if (map == null) {
            map = new HashMap<String, Object>();
        }

        // A failure to obtain the SUUID is replaced by an empty string so the remaining parameters
        // are still added.
        try {
            map.put("suuid", SUUIDHelper.getDiDiSUUID());
        } catch (Exception e) {
            map.put("suuid", "");
        }
        // Only the presence of context is checked; the version name itself comes from SystemUtil,
        // not from context.
        if (context != null) {
            map.put("appversion", SystemUtil.getVersionName());
        }
        map.put("channel", SystemUtil.getChannelId());
        map.put("vcode", SystemUtil.getVersionCode());
        map.put("model", SystemUtil.getModel());
        map.put("imei", SystemUtil.getIMEI());
        map.put("mac", SystemUtil.getMacSerialno());
        // The CPU serial is filtered to printable ASCII, e.g. "ab\ncd" becomes "abcd".
        map.put("cpu", stripControlChars(SystemUtil.getCPUSerialno()));
        map.put("android_id", SystemUtil.getAndroidID());
        map.put("networkType", SystemUtil.getNetworkType());
        map.put("os", Build.VERSION.RELEASE);
        map.put("datatype", 1);
        // Milliseconds since the epoch, taken when this method runs, so each call stamps a fresh
        // value.
        map.put("time", System.currentTimeMillis());

        map.put("lang", LocaleCodeHolder.getInstance().getCurrentLang());

        return map;
    }

    /**
     * 只保留可打印的ASCII字符
     */
    private static String stripControlChars(String input) {
        // Keeps only chars from 0x20 to 0x7E by copying them forward into a buffer as long as the
        // input and counting them in pos; "a\tb" gives pos 2 and "ab". input must be non-null
        // because toCharArray is called on it directly.
        char[] temp = input.toCharArray();
        char[] output = new char[temp.length];
        int pos = 0;
        for (int index = 0; index < temp.length; index++) {
            if ((temp[index] <= 0x1F) || (temp[index] >= 0x7F)) {
                continue;
            }
            output[pos] = temp[index];
            pos++;
        }
        return new String(output, 0, pos);
    }

    public static void checkAddressParamOfGetPoiList(AddressParam param) {

    }

    /**
     * Requires a non-null param with a non-null targetAddress; no other field is checked.
     */
    public static void checkAddressParam(AddressParam param) throws AddressException {
        if (param == null) {
            throw new AddressException("AddressParam is null");
        }

        if (param.targetAddress == null) {
            throw new AddressException("AddressParam.targetAddress is null");
        }
    }

    public static void checkSuggestAddressParam(AddressParam param) throws AddressException {
        if (param == null) {
            throw new AddressException("AddressParam is null");
        }

        // TextUtils.isEmpty treats null and "" alike, so the "is null" messages here also cover
        // empty strings.
        if (TextUtils.isEmpty(param.sdkMapType)) {
            throw new AddressException("AddressParam.sdkMapType is null");
        }

        if (TextUtils.isEmpty(param.mapType)) {
            throw new AddressException("AddressParam.mapType is null");
        }

        if (param.targetAddress == null) {
            throw new AddressException("AddressParam.targetAddress is null");
        }
    }


    public static void checkGetCommonAddressParam(AddressParam param) throws AddressException {
        if (param == null) {
            throw new AddressException("AddressParam is null");
        }

        // getUserInfoCallback is dereferenced directly, so it must be set before this check runs;
        // only the token it returns is tested for emptiness.
        if (TextUtils.isEmpty(param.getUserInfoCallback.getToken())) {
            throw new AddressException("AddressParam.token is null");
        }
        if (TextUtils.isEmpty(param.mapType)) {
            throw new AddressException("AddressParam.mapType is null");
        }
    }

    public static void checkSetCommonAddressParam(AddressParam param, RpcRecSugPoi poi) throws AddressException {
        if (param == null) {
            throw new AddressException("AddressParam is null");
        }

        if (TextUtils.isEmpty(param.getUserInfoCallback.getToken())) {
            throw new AddressException("AddressParam.token is null");
        }
        if (TextUtils.isEmpty(param.mapType)) {
            throw new AddressException("AddressParam.mapType is null");
        }
        // 只允许家或公司地址
        if (param.addressType != AddressParam.ADDRESS_TYPE_HOME
                && param.addressType != AddressParam.ADDRESS_TYPE_COMPANY) {
            throw new AddressException("AddressParam.addressType illegal(AddressParam.ADDRESS_TYPE_HOME or AddressParam.ADDRESS_TYPE_COMPANY)");
        }
        if (poi == null) {
            throw new AddressException("Address is null");
        }
    }

    public static void checkDeleteCommonAddressParam(AddressParam param, String addressName) throws AddressException {
        if (param == null) {
            throw new AddressException("AddressParam is null");
        }

        if (TextUtils.isEmpty(param.getUserInfoCallback.getToken())) {
            throw new AddressException("AddressParam.token is null");
        }
        // Unlike the get and set checks, mapType is not required here, only the token and a
        // non-empty addressName.
        if (TextUtils.isEmpty(addressName)) {
            throw new AddressException("addressName is null");
        }
    }
}
