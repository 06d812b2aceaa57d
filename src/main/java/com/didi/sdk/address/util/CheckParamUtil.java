/*
 * Checks an AddressParam and reports the result as an AddressParamCheckInfo that carries a numeric
 * code, without throwing.
 */
package com.didi.sdk.address.util;

import android.text.TextUtils;

import com.didi.sdk.address.address.AddressParam;
import com.didi.sdk.address.address.AddressParamCheckInfo;

/**
 * 参数校验工具类
 */
public class CheckParamUtil {
    /**
     * 通用地址----检查参数合法性
     */
    public static AddressParamCheckInfo checkCommonAddrParam(AddressParam param) {
        //检查AddressParam对象的总体合法性
        if (param == null) {
            // The checks run in a fixed order and stop at the first failure. A null param, an
            // empty sdkMapType, an empty mapType, a null currentAddress and a null targetAddress
            // each give a different code.
            return new AddressParamCheckInfo(2);
        } else {

            if (TextUtils.isEmpty(param.sdkMapType)) {
                //检查AddressParam.sdkMapType合法性
                return new AddressParamCheckInfo(3);
            } else if (TextUtils.isEmpty(param.mapType)) {
                //检查AddressParam.mapType合法性
                return new AddressParamCheckInfo(4);
            } else if (param.currentAddress == null) {
                //检查AddressParam.currentAddress合法性
                return new AddressParamCheckInfo(5);
            } else if (param.targetAddress == null) {
                //检查AddressParam.targetAddress合法性
                return new AddressParamCheckInfo(8);
            }
            // Reached only when every check passes.
            return new AddressParamCheckInfo(1);
        }
    }
}
