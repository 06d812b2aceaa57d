/*
 * Validates an address request parameter and reports the first problem it finds as a numeric code
 * wrapped in AddressParamCheckInfo.
 */
package com.sdk.address.util;

import com.didi.hotpatch.Hack;
import com.sdk.address.address.AddressParamCheckInfo;
import com.sdk.poibase.AddressParam;

/**
 * 传参检查
 */

public class CheckParamUtil {

    public CheckParamUtil() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * The checks run in order, so a param missing both addresses gets 5, not 8, and 1 comes back
     * only when the param and both addresses are non-null.
     */
    public static AddressParamCheckInfo checkCommonAddrParam(AddressParam param){
        if(param == null){
            return new AddressParamCheckInfo(2);
        }

        if(param.currentAddress == null){
            return new AddressParamCheckInfo(5);
        }

        if(param.targetAddress == null){
            return new AddressParamCheckInfo(8);
        }

        return new AddressParamCheckInfo(1);
    }
}
