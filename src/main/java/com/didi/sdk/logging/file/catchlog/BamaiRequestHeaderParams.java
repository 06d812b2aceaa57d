/*
 * Holds the parameters for one request. Each instance stamps the current time in milliseconds and
 * derives a token from it. Callers may add more header values before the client reads them by
 * name. A new instance per request keeps the token and timestamp in step.
 */
package com.didi.sdk.logging.file.catchlog;

import java.security.MessageDigest;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BamaiRequestHeaderParams {
    /**
     * 时间戳的KEY值
     */
    public static final String TIME_STAMP = "ts";
    /**
     * 验证TOKEN的KEY值
     */
    public static final String TOKEN = "token";
    /**
     * API的KEY值
     */
    public static final String API = "api";
    /**
     * API的秘钥
     */
    public static final String OMG = "<API_SECRET>";

    private Map<String, String> values = new HashMap<>();

    public BamaiRequestHeaderParams() {
        // 时间戳与校验token
        Date date = new Date();
        long timestamp = date.getTime();
        values.put(TIME_STAMP, String.valueOf(timestamp));
        // The token is the lowercase MD5 hex of OMG, the timestamp and the literal "api" joined
        // together, so it changes with every timestamp.
        values.put(TOKEN, md5Hex(OMG + timestamp + API));
    }

    public String getRequestsParam(String key) {
        return values.get(key);
    }

    public void put(String key, String value) {
        // Null keys or values are ignored, and any earlier value stays.
        if (key == null || value == null) {
            return;
        }
        values.put(key, value);
    }

    private static String md5Hex(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte bytes[] = md.digest(message.getBytes("UTF-8"));
            StringBuilder strb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                final int unsignedByte = b & 0xFF;
                // Pads each byte to two hex digits, so 0x0A gives "0a" and 255 gives "ff", for 32
                // characters in all.
                if (unsignedByte < 16) {
                    strb.append("0");
                }
                strb.append(Integer.toHexString(unsignedByte));
            }
            return strb.toString();
        } catch (Throwable e) {
        }
        // Any failure yields an empty token.
        return "";
    }
}
