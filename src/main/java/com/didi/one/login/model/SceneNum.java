/*
 * Holds the string codes that tell the verification-code check which business scene a code was
 * issued for. Each value is a distinct numeric string, and ThirdAccountLoginParam uses
 * SCENE_THIRD_LOGIN as its default scene.
 */
package com.didi.one.login.model;

/**
 * Description: 业务类型-验证码验证的场景值,用于验证码类型校验
 */

public class SceneNum {


    public static String SCENE_SETTING_PASSWORD = "7";

    public static final String SCENE_CHANGE_PHONE = "6";

    public static final String SCENE_CANCLE_PHONE_AND_FORGET_PWD = "21";//注销手机号并且忘记PWD

    public static final String SCENE_PASSWORD_LOGIN = "18";//用密码登录

    public static final String SCENE_NOT_MY_EMAIL = "19";//不是我的邮箱

    public static final String SCENE_EMAIL_FORGET_PASSWORD = "17";//忘记密码

    public static final String SCENE_CS_REGISTER = "16";//注册

    public static final String SCENE_GLOBAL_CODE_LOGIN = "15";//全球化

    public static final String SCENE_GLOBAL_FORGET_PASSWORD = "14";//全球化版本忘记密码

    public static final String SCENE_GLOBAL_REGISTER = "13";//全球化版本注册

    public static final String SCENE_THIRD_LOGIN = "12";//三方登录

    public static final String SCENE_CANCLE_PHONE = "20";//注销手机号

    public static final String SCENE_CAPTCHA = "11";

    public static final String SCENE_FORGET_PASSWORD = "10";

    public static String SCENE_CANCELLATION_ACCOUNT = "8";

    /**
     * The constructor keeps no state; the codes are read through the static fields.
     */
    public SceneNum() {
    }
}
