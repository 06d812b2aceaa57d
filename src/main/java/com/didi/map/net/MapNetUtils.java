/*
 * Thin wrappers over NetUtil's POST and GET that return only the response body bytes.
 */
package com.didi.map.net;

import com.didi.hotpatch.Hack;

public class MapNetUtils {

    public MapNetUtils() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static byte[] doPost2(String url, byte[] obj) throws Exception {
        NetUtil.NetResponse response = NetUtil.doPost(url, obj);
        // A null response yields null rather than an exception, so callers must check the returned
        // array.
        return response == null ? null : response.bytResponse;
    }

    public static byte[] doGet2(String url) throws Exception {
        NetUtil.NetResponse response = NetUtil.doGet(url);
        return response == null ? null : response.bytResponse;
    }
}
