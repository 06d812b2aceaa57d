/*
 * Collects device identifiers (IMSI, SDID, ICCID, CPU serial) and a fixed data-type value into a
 * form map. It hands the map to the DeviceInfoRequest singleton, and the reply reaches the
 * caller's listener as an A3DeviceInfo.
 */
package com.didi.onecar.business.car.security;

import android.content.Context;

import com.didi.onecar.util.ScreenUtil;
import com.didi.sdk.util.SystemUtil;
import com.didi.travel.psnger.net.base.ResponseListener;

import java.util.HashMap;
import java.util.Map;

public class A3DeviceInfoLoader {
    public static void requestDeviceInfo(Context context, ResponseListener<A3DeviceInfo> listener) {
        // The application context serves the ICCID lookup and the singleton, so neither holds a
        // short-lived context.
        Context applicationContext = context.getApplicationContext();

        Map<String, String> params = new HashMap<>();
        params.put(A3RequestKeys.KEY_IMSI, SystemUtil.getIMSI());
        params.put(A3RequestKeys.KEY_DATA_TYPE, A3RequestKeys.VALUE_DATA_TYPE);
        params.put(A3RequestKeys.KEY_SDID, ScreenUtil.getSdid());
        params.put(A3RequestKeys.KEY_ICCID, ScreenUtil.getIccid(applicationContext));
        params.put(A3RequestKeys.KEY_CPU_INFO, SystemUtil.getCPUSerialno());

        DeviceInfoRequest.getInstance(applicationContext).fetchDeviceInfo(context, params, listener);
    }
}
