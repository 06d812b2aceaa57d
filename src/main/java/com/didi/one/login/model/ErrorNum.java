/*
 * Named error number constants. Success is 0, given both as an int and as the string "0"; most
 * codes are negative, while 1002, 1003 and 2005 are positive.
 */
package com.didi.one.login.model;

/**
 * <p>Title: ErrorNum</p>
 * <p>Description: the definition of some common error codes</p>
 */
public class ErrorNum {

    public static final int ERRNO_OK                = 0;

    public static final String STR_ERRNO_OK         = "0";

    public static final int ERRNO_PHONE_ERROR       = -103;

    public static final int ERRNO_CODE_TIMEOUT      = -301;

    public static final int ERRNO_CODE_WRONG        = -302;

    public static final int ERRNO_ERROR_TICKET      = -201;

    public static final int ERRNO_CODE_SENT         = -310;

    /**
     * Its value is -321, which differs from ERRNO_CODE_SENT at -310.
     */
    public static final int ERRNO_CODE_SENDED      = -321;

    public static final int ERRNO_CODE_PW_OVERFLOW  = -418;

    // the check code is not valid
    public static final int ERRNO_IDENTITY_AUTH_CODE  = -428;

    /**
     * using old code to check identity over the effective time ,but the code is right
     */
    public static final int ERRNO_CODE_TIME_OVER  = -408;


    public static final int ERRNO_VERIFY_PASSWORD   = -132;


    /**
     * Has the same value, -428, as ERRNO_IDENTITY_AUTH_CODE, so both names match one errno and a
     * switch cannot list both as cases.
     */
    public static final int ERRNO_NEED_CODE      = -428;

    public static final int ERRNO_HAS_BALANCE = -530;

    public static final int ERRNO_NOT_CHANGE = -529;


    public static final int ERRNO_NEED_PASSWORD     = -124;

    public static final int ERRNO_INPUT_PHONE       = -127;

    public static final int ERRNO_PW_WRONG          = -414;
    
    public static final int ERRNO_VOICE_VERIFICATION     = 1002;
    
    public static final int ERRNO_THIRD_FIRST_LOGIN     = 2005;
    
    public static final int ERRNO_CAPTCHA_CODE =  1003;
    
    public static final int ERRNO_NEED_EMAIL = -123;

    public static final int ERRNO_USER_WITHDRAW_NOT_ALLOWED_CODE = -531;

    public static final int ERRNO_USER_WITHDRAW_CONFIRM_CODE = -534;

    public static final int ERRNO_CHANGE_PHONE_CODE = -425;

    /**
     * 自证邮箱和绑定邮箱不符，必须验证短信
     */
    public static final int ERRNO_DIFFERENT_EMALL = -490;

    /**
     * 自证号码和绑定号码不符，不能直接登陆
     */
    public static final int ERRNO_PHONE_NOT_MATCH = -491;

    public static final int ERRNO_HAS_BAD_BILL = -135;

    /**
     * Its value is -200, one away from ERRNO_ERROR_TICKET at -201.
     */
    public static final int ERRNO_OVERDUE_TiCKET = -200;
}
