/*
 * Fetches trip-share info through a general request client and hands the parsed result to a
 * caller's listener. A shared instance keeps the application context that each request reuses.
 */
package com.garmetro.guarana.net.common.net;

import android.content.Context;

import com.didi.sdk.commonhttp.GeneralRequest;
import com.didi.travel.psnger.net.base.BaseRequest;
import com.didi.travel.psnger.net.base.ResponseListener;
import com.garmetro.guarana.net.common.net.model.CommonTripShareInfo;

public class CommonRequest extends BaseRequest {

    private Context context;

    private static CommonRequest instance;

    public static CommonRequest getInstance(Context context) {
        // Only the first call's context is stored; later arguments are ignored.
        if (instance == null) {
            instance = new CommonRequest(context.getApplicationContext());
        }
        return instance;
    }

    public CommonRequest(Context context) {
        this.context = context;
    }

    public Object getTripShareInfo(String sofarIds, int shareType, ResponseListener<CommonTripShareInfo> listener) {
        // Each call builds a new client and a fresh CommonTripShareInfo, which getRpcCallback
        // receives with the listener.
        return new GeneralRequest(context, "http://common.example/")
                .getShareTripInfo(sofarIds, shareType, getRpcCallback(listener,
                        new CommonTripShareInfo()));
    }
}
