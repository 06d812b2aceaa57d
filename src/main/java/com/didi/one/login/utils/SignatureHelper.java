package com.didi.one.login.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Digests and signatures of the login requests. The keys are placeholders of the same kind as
 * the salts in ParamMaker.
 */
public class SignatureHelper {

    private static final String PARAM_SIG_KEY = "YOUR_PARAM_SIG_KEY";
    private static final String KOP_SECRET = "YOUR_KOP_SECRET";

    /**
     * Upper-case hex MD5 of the UTF-8 bytes; "" for null.
     */
    public static String toMD5(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString().toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * URL-encodes a value (UTF-8), so "+55" travels as "%2B55". null stays null.
     */
    public static String encode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * The "sig" sent beside a request's JSON: lower-case MD5 of the key followed by the JSON.
     */
    public static String getParamSig(String json) {
        return toMD5(PARAM_SIG_KEY + json).toLowerCase();
    }

    /**
     * KOP gateway signature: the secret, then each key and its value in key order, then the
     * secret again, as upper-case MD5. Null values count as empty.
     */
    public static String sign4KOP(TreeMap<String, String> params) {
        StringBuilder text = new StringBuilder(KOP_SECRET);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            text.append(entry.getKey()).append(entry.getValue() == null ? "" : entry.getValue());
        }
        text.append(KOP_SECRET);
        return toMD5(text.toString());
    }
}
