package com.didi.sdk.util;

import com.didi.sdk.Constant;

import java.util.Map;
import java.util.TreeMap;

/**
 * Request signatures.
 */
public final class Signature {
    private Signature() {
    }

    /**
     * Lower-case MD5 of the parameters sorted by name as "k1=v1&k2=v2..." followed by the sign
     * key; null values and the "sig" parameter itself are left out.
     */
    public static String generateSignature(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(params).entrySet()) {
                if (entry.getValue() == null || "sig".equals(entry.getKey())) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        sb.append(Constant.SIGN_KEY);
        return MD5.toMD5(sb.toString()).toLowerCase();
    }
}
