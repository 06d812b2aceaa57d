/*
 * Public entry for map requests: doPost and doGet pass the URL and body to HttpRetrier and copy
 * only the body bytes of its answer into a NetResponse. A null answer gives null, and any charset
 * the answer carries is dropped.
 */
package com.didi.map.net;

/**
 * 地图业务的 HTTP 请求，失败时重试（见 HttpRetrier）
 */
public class NetUtil {

    /** 一次请求的响应体 */
    public static class NetResponse {
        public byte[] bytResponse;
    }

    private NetUtil() {
    }

    public static NetResponse doPost(String url, byte[] data) throws Exception {
        return toResponse(HttpRetrier.doRequest(true, url, null, data, false));
    }

    public static NetResponse doGet(String url) throws Exception {
        return toResponse(HttpRetrier.doRequest(false, url, null, null, false));
    }

    private static NetResponse toResponse(HttpResponse httpResponse) {
        if (httpResponse == null) {
            return null;
        }
        NetResponse response = new NetResponse();
        response.bytResponse = httpResponse.data;
        return response;
    }
}
