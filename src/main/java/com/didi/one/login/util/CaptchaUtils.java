/*
 * Keeps the last captcha string in a static field shared across the process; it is null until
 * setCaptcha is called.
 */
package com.didi.one.login.util;

public class CaptchaUtils {

    private static String captcha;

    public static String getCaptcha() {
        return captcha;
    }

    public static void setCaptcha(String captcha) {
        CaptchaUtils.captcha = captcha;
    }
}
