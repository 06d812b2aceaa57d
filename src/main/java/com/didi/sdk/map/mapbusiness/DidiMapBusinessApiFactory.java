/*
 * Builds the business API by rejecting a null context with a RuntimeException, initializing two
 * SDK utilities with that context, and returning a new DidiMapBusinessApiImpl.
 */
package com.didi.sdk.map.mapbusiness;

import android.content.Context;

import com.didi.sdk.util.SystemUtil;
import com.didichuxing.omega.sdk.init.OmegaSDK;

public class DidiMapBusinessApiFactory {

    public static IDidiMapBusinessApi createDidiApi(Context context) {
        if (context == null) {
            throw new RuntimeException("context is null");
        }
        OmegaSDK.init(context);
        SystemUtil.init(context);
        IDidiMapBusinessApi didiApi = new DidiMapBusinessApiImpl();
        return didiApi;
    }
}
