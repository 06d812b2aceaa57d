/*
 * Holds the cell, ticket, scene and code sent to the verification-code check, built by chaining
 * the fluent setters.
 */
package com.didi.one.login.model;

import android.content.Context;

import java.io.Serializable;

/**
 * Description:验证码验证接口参数
 */

public class SmsVerifyParam extends BaseParam implements Serializable {

    private String cell;
    private String ticket;
    private String scene;
    private String code;

    public SmsVerifyParam cell(String cell) {
        this.cell = cell;
        return this;
    }

    public SmsVerifyParam scene(String scene) {
        this.scene = scene;
        return this;
    }

    public SmsVerifyParam ticket(String ticket) {
        this.ticket = ticket;
        return this;
    }

    public SmsVerifyParam code(String code) {
        this.code = code;
        return this;
    }

    /**
     * This is the only place the common fields get filled, since the class has no Context
     * constructor; skip it and those fields keep their defaults.
     */
    public SmsVerifyParam build(Context context) {
        buildCommonParam(context);
        return this;
    }

    @Override
    public String toString() {
        // Unlike cell, the ticket, scene and code values are printed without quotes.
        return "SmsVerifyParam{" +
                "cell='" + cell + '\'' +
                ", ticket=" + ticket +
                ", scene=" + scene +
                ", code=" + code +
                '}';
    }
}
