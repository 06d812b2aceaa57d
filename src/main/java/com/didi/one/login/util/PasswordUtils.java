/*
 * Checks password length and holds the plain password, RSA key and encrypted password in static
 * fields shared across the login flow; each stays null until set.
 */
package com.didi.one.login.util;

import android.text.TextUtils;

public class PasswordUtils {
    private static String tempPassword;
    private static String rsaKey;
    private static String encryptPassword;

    public static boolean isValid(String password) {
        // Accepts 6 to 16 characters inclusive; null or empty fails.
        return !TextUtils.isEmpty(password) && password.length() >= 6 && password.length() <= 16;
    }

    public static void setTempPassword(String password) {
        tempPassword = password;
    }

    public static String getTempPassword() {
        return tempPassword;
    }

    public static String getRsaKey() {
        return rsaKey;
    }

    public static void setRsaKey(String rsaKey) {
        PasswordUtils.rsaKey = rsaKey;
    }

    public static String getEncryptPassword() {
        return encryptPassword;
    }

    public static void setEncryptPassword(String encryptPassword) {
        PasswordUtils.encryptPassword = encryptPassword;
    }
}
