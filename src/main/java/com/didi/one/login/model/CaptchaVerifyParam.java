/*
 * Request parameters for checking a verification code, built through the nested Builder. Its
 * methods set the cell, code and verification type on one target instance. build then fills the
 * common BaseParam values and returns that same instance.
 */
package com.didi.one.login.model;

import android.content.Context;

import java.io.Serializable;

public class CaptchaVerifyParam extends BaseParam implements Serializable {
    /**
     * Values for verifytype; 0 is also the field's default.
     */
    public static final int TYPE_LOGIN = 0;
    public static final int TYPE_CHANGE_PHONE_NUMBER = 1;
    public static final int TYPE_DRIVER_LOGIN = 2;
    public static final int TYPE_CANCELLATION_ACCOUNT = 3;

    private String cell;
    private String verifycode;
    private String sendsms = "false";
    //验证方式
    private int    verifytype = 0;

    /**
     * Runs the Builder with the cell, code and verification type, and returns the built instance.
     */
    public static CaptchaVerifyParam buildCaptchaVerifyParam(Context ctx, String cell, String code,
             boolean sendSMS,int verifytype) {
	    CaptchaVerifyParam.Builder builder = new CaptchaVerifyParam.Builder();
        builder.cell(cell).verifyCode(code).verifyType(verifytype);
	    return builder.build(ctx);
    }

    public static class Builder {
        /**
         * Every setter writes to this one instance, so calling build twice returns the same
         * object, with its common values refreshed.
         */
        private CaptchaVerifyParam target;

        public Builder() {
            target = new CaptchaVerifyParam();
        }

        public Builder cell(String cell) {
            target.cell = cell;
            return this;
        }

        public Builder verifyCode(String verifyCode) {
            target.verifycode = verifyCode;
            return this;
        }

        public Builder verifyType(int verifyType) {
            target.verifytype = verifyType;
            return this;
        }

        public CaptchaVerifyParam build(Context context) {
            target.buildCommonParam(context);
            return target;
        }
    }

    @Override
    public String toString() {
        return "CaptchaVerifyParam{"
                + "cell='" + cell + '\''
                + ", verifycode='" + verifycode + '\''
                + ", sendsms='" + sendsms + '\''
                + '}';
    }
}
