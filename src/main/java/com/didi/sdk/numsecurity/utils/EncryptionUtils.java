package com.didi.sdk.numsecurity.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

/**
 * The bind data the server gives with an order carries the protected number in its encodeData:
 * the number's text in Base64.
 */
public class EncryptionUtils {

    /** the protected number in encodeData, "" when there is none */
    public static String decodeTel(String encodeData) {
        if (TextUtils.isEmpty(encodeData)) {
            return "";
        }
        try {
            return new String(Base64.decode(encodeData, Base64.DEFAULT), Charset.forName("UTF-8")).trim();
        } catch (IllegalArgumentException e) {
            LogUtil.E("EncryptionUtils", "bad bind data: " + e.getMessage());
            return "";
        }
    }
}
