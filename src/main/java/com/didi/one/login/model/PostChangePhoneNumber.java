/*
 * Request parameters for changing the bound phone number: public fields are set directly after the
 * constructor has run the inherited buildCommonParam with the Context.
 */
package com.didi.one.login.model;

import android.content.Context;

import java.io.Serializable;

public class PostChangePhoneNumber extends BaseParam implements Serializable{

    public static final int TYPE_SMS = 0;//短信

    public static final int TYPE_VOICE = 1;//语音

    public static final String TYPE_CHANGE_PHONE = "6";//换绑手机

    public String cell;

    public String verifycode;//验证码

    public String idfa;

    public String scene;

    /**
     * Int, so it reads 0, the same value as TYPE_SMS, until set.
     */
    public int smstype;

    public PostChangePhoneNumber(Context context) {
        super();
        buildCommonParam(context);
    }
}
