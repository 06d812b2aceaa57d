/*
 * Integer errno values compared with response.errno by the phone-change fragments. The values used
 * there are SUCCESS, CHANGE_PHONE_VOICE, CHANGE_PHONE_PHOTO, VERIFY_HAS_BALANCE,
 * VERIFY_NO_BALANCE, VERIFY_CODE_ERROR and CHANGE_PHONE_ALREADY_EXIST.
 */
package com.didi.one.login.phonenumber;

public class ResultCode {
    /**
     * 错误码
     */
    public static final int SUCCESS = 0;
    public static final int PHONE_REGISTERED = -535;
    public static final int CHANGE_PHONE_ALREADY_EXIST = -527;
    public static final int CHANGE_PHONE_FREQUENTLY = -317;
    public static final int CHANGE_PHONE_SMS = -310;
    public static final int CHANGE_PHONE_WAIT = -402;

    public static final int VERIFY_FREQUENTLY = -524;
    public static final int VERIFY_CLOSE = -508;
    public static final int VERIFY_WAIT = -503;
    public static final int VERIFY_CODE_ERROR = -302;
    public static final int VERIFY_SAME_PHONE_NUMBER = -526;
    public static final int VERIFY_HAS_BALANCE = -523;
    public static final int VERIFY_NO_BALANCE = -525;
    public static final int VERIFY_CAN_NOT = -522;
    public static final int VERIFY_CHECK_ERROR = 2002;

    /**
     * 请求短信授权码失败，请使用电话或者图片
     */
    public static final int CHANGE_PHONE_VOICE = 1002;
    /**
     * In ChangePhoneNumberCodeFragment's resend handler, this code replaces the code screen with
     * the captcha fragment.
     */
    public static final int CHANGE_PHONE_PHOTO = 1003;
}
