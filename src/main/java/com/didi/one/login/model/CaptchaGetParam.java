/*
 * Request parameters for fetching a verification code: the constructor fills the common BaseParam
 * values, and chained setters add the phone number, email and business type.
 */
package com.didi.one.login.model;

import android.content.Context;

import java.io.Serializable;

/**
 * <p>Title: CaptchaGetParam</p>
 * <p>Description: 获取验证码时所需要的参数 </p>
 */
public class CaptchaGetParam extends BaseParam implements Serializable {

    /**
     * Values for biz_type, passed in through setBiz_type.
     */
    public static final String BIZ_TYPE_BR_PASSPORT = "BR_PASSPORT";
    public static final String BIZ_TYPE_V5_LOGIN = "v5Login";
    public static final String BIZ_TYPE_CHANGE_PHONE = "changePhone";
    public static final String BIZ_TYPE_CANCEL_MOB = "cancelMob";

    private String cell;

    private String email;
    //业务类别
    //a)更改手机号changePhone

    //b)V5一键登录 v5Login
    private String biz_type;

    public CaptchaGetParam(Context context ) {
        buildCommonParam( context);
    }

    /**
     * Each setter returns this, so calls chain, as in new
     * CaptchaGetParam(ctx).setCell(c).setBiz_type(BIZ_TYPE_CHANGE_PHONE).
     */
    public CaptchaGetParam setBiz_type(String biz_type) {
        this.biz_type = biz_type;
        return this;
    }

    public CaptchaGetParam setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public CaptchaGetParam setEmail(String email) {
        this.email = email;
        return this;
    }

    @Override
    public String toString() {
        // The text includes only the three request-specific fields, not the common ones.
        return "CaptchaGetParam{"
                + "biz_type='" + biz_type + '\''
                + ", cell='" + cell + '\''
                + ", email='" + email + '\''
                + '}';
    }
}
