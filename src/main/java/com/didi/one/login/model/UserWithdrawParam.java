/*
 * Builds the request fields for cancelling a user account: cell, ticket, and optionally verifycode
 * and code. A Builder sets the fields on one instance, and build(context) fills the common fields
 * before handing it back. The two static helpers cover the two-field and four-field cases.
 */
package com.didi.one.login.model;

import android.content.Context;

import java.io.Serializable;

public class UserWithdrawParam extends BaseParam implements Serializable {

    private String cell;
    private String ticket;
    private String verifycode;
    private String code;

    /**
     * This public constructor does not fill the common fields; the Builder's build is where
     * buildCommonParam is called.
     */
    public UserWithdrawParam() {
    }

    public static class Builder {
        /**
         * There is one instance per Builder, so calling build twice returns the same object, and
         * setters used after build change the object already returned.
         */
        private UserWithdrawParam param;

        public Builder() {
            param = new UserWithdrawParam();
        }

        public Builder cell(String cell) {
            param.cell = cell;
            return this;
        }

        public Builder ticket(String ticket) {
            param.ticket = ticket;
            return this;
        }

        public Builder verifyCode(String verifyCode) {
            param.verifycode = verifyCode;
            return this;
        }

        public Builder code(String code) {
            param.code = code;
            return this;
        }

        public UserWithdrawParam build(Context context) {
            param.buildCommonParam(context);
            return param;
        }

    }

    /**
     * Leaves verifycode and code null.
     */
    public static UserWithdrawParam buildUserWithdrawParam(Context context, String cell, String ticket) {
        Builder builder = new Builder();
        return builder.cell(cell).ticket(ticket).build(context);
    }

    public static UserWithdrawParam buildUserWithdrawParam(Context context, String cell, String ticket, String verifyCode, String code) {
        Builder builder = new Builder();
        return builder.cell(cell).ticket(ticket).verifyCode(verifyCode).code(code).build(context);
    }

    @Override
    public String toString() {
        return "UserWithdrawParam{" +
                "cell = '" + cell + '\'' +
                "ticket = '" + ticket + '\'' +
                "verifycode = '" + verifycode + '\'' +
                "code = '" + code + '\'' +
                '}';
    }
}
