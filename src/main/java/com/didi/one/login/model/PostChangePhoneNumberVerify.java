/*
 * Verification request for switching from an old to a new phone number; public fields are set
 * directly after buildCommonParam runs in the constructor.
 */
package com.didi.one.login.model;

import android.content.Context;

import java.io.Serializable;

public class PostChangePhoneNumberVerify extends BaseParam implements Serializable{

    public String ticket;

    public String oldCell;//老手机号

    public String newCell;//新手机号

    public String code;//验证码

    public String force;//是否强制切换

    public PostChangePhoneNumberVerify(Context context) {
        super();
        buildCommonParam(context);

    }
}
