/*
 * Shared keys and codes for the login screens. The string keys name values passed between
 * activities and fragments in bundles, the int codes identify requests, and the SMS_TYPE values
 * describe the state of the SMS service.
 */
package com.didi.one.login;

public class BundleConstants {

    public static final String TAG = "LoginActivity";

    //用户类型 1:新
    public static final String USER_TYPE_NEW = "1";

    //开启voice type
    public static final String KEY_SHOW_VOICE = "key_show_voice";
    //开启语音按钮bundle参数
    public static final String KEY_SHOW_VOICE_DIAL = "key_show_voice_dial";
    //语音电话内容
    public static final String KEY_VOICE_DIAL_CONTENT = "key_voice_dial_content";
    //开启跳过按钮
    public static final String SKIP_ENABLE = "1";
    /**
     * SKIP_ENABLE holds the same text "1" as USER_TYPE_NEW, so a value alone does not show which
     * meaning is intended; only the constant it is compared with does.
     */
    public static final String GW_ENABLE = "2";

    // 包裹
    public static final String KEY_BUNDLE = "key_bundle";
    public static final String KEY_SPECIAL_PHONE = "key_special_phone";
    // 当前纬度
    public static final String KEY_lAT = "key_lat";
    // 当前经度
    public static final String KEY_LNG = "key_lng";
    // 是否支持密码登录和短信登录切换
    public static final String KEY_PASSWORD_LOGIN_TYPE = "key_password_login_type";
    public static final String KEY_AUTO_LOGIN_BY_PW = "key_auto_login_by_pw";
    // 单页面判断是什么身份的用户进入设置密码的
    public static final String KEY_SET_PASSWORD_TYPE = "key_set_password_type";
    public static final String KEY_PRE_MAINSTAT = "key_pre_mainstat";
    public static final String KEY_PRE_SCDSTAT = "key_pre_scdstat";
    // fragment传递 消息载体
    public static final String KEY_FRAGMENT_MESSENGER = "key_fragment_messenger";

    //电召登录参数
    public static final String KEY_DRIVER_LOGIN_PARAM = "key_driver_login_param";

    //图像验证相关，同图片验证公用
    public static final String KEY_CODE_VERIFICATION_TYPE = "key_code_verification_type";
    public static final String KEY_IDENTITY_AUTH_TYPE = "key_identity_auth_type";

    /**
     * not zero, current countdown.
     */
    public static final String KEY_CODE_START_COUNT_DOWN = "key_code_start_count_down";
    /**
     * The two captcha keys are separate entries that share the "key_captcha_" prefix, so one
     * bundle can carry both.
     */
    public static final String KEY_CAPTCHA_BUNDLE = "key_captcha_bundle";
    public static final String KEY_CAPTCHA_TYPE = "key_captcha_type";
    //解决界面跳转回调问题
    public static final String KEY_NEXT_STATE = "key_next_state";
    /**
     * The request codes 2006, 2010, 2011, 2012, 2014 and 2015 all differ, so a result can be
     * matched to the request that started it. A new code must not reuse any of these.
     */
    public static final int FETCH_TOKEN_R = 2015;

    //请求码
    public static final int LOGIN = 2006;
    public static final int AUTO_LOGIN = 2010;
    public static final int AUTO_LOGIN_RESULT = 2011;
    public static final int AUTO_LOGIN_TIP = 2012;
    public static final int TAKE_CODE = 2014;

    /**
     * The three SMS states are the consecutive ints 0, 1 and 2, and each state has its own value.
     */
    public static final int SMS_TYPE_0 = 0; // 表示短信服务可用
    public static final int SMS_TYPE_1 = 1; // 表示短信服务不可用
    public static final int SMS_TYPE_2 = 2; // 表示短信涨价期


}
