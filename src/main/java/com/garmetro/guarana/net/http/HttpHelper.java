/*
 * Decides whether a server reply or an HTTP status counts as success. The first two overloads
 * reject a null response, then pass its errno and errmsg to the numeric check, which accepts only
 * error numbers 0 and 2008. validateHttpState accepts only status 200 and 206.
 */
package com.garmetro.guarana.net.http;

import com.didi.travel.psnger.net.base.BaseObject;

public class HttpHelper {

    public static boolean validate(BaseObject response) {
        return validate(response, false);
    }

    public static boolean validate(BaseObject response, boolean isPreOrder) {
        return response == null ? false : validate(response.errno, response.errmsg, isPreOrder);
    }

    /**
     * Only errno affects the result; errmsg and isPreOrder are not read. For example, 2008 returns
     * true and 1 returns false.
     */
    public static boolean validate(int errno, String errmsg, boolean isPreOrder) {
        boolean valid = false;
        switch (errno) {
            case 0://正常请求
            case 2008:
                valid = true;
                break;
            default:
                valid = false;
                break;
        }
        return valid;
    }

    // only an error code of 0 counts as valid; the code argument is not compared
    public static boolean validate(com.didi.travel.psnger.net.base.BaseObject response,
                                   int validate_code_2008_normal) {
        return response != null
                && response.getErrorCode() == 0;
    }

    /**
     * The listed negative codes fall through to default, so they return false like any code other
     * than 200 or 206.
     */
    public static boolean validateHttpState(int httpCode, String errmsg, boolean isPreOrder) {
        boolean valid = false;
        switch (httpCode) {
            case 200:
            case 206:
                valid = true;
                break;
            case -1:
            case -2:
            case -3:
            case -4:
            case -5:
            default:
                valid = false;
                break;
        }
        return valid;
    }
}
