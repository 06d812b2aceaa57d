/*
 * Request parameters that carry a phone number and an SMS type. They are built through
 * buildGetKeeperParam, which runs the private builder and then fills the common BaseParam values.
 */
package com.didi.one.login.model;

import android.content.Context;

import java.io.Serializable;

public class GetKeeperParam extends BaseParam implements Serializable {
    /**
     * Codes 0 and 1 for the smstype argument of buildGetKeeperParam.
     */
    public static int SMS_NORMAL = 0;
    public static int SMS_VOICE = 1;

    private String cell;
    private int smstype;

    public static GetKeeperParam buildGetKeeperParam(Context context, String cell, int smstype) {
        GetKeeperParamBuilder builder = new GetKeeperParamBuilder();
        builder.setCell(cell).setSmstype(smstype);
        return builder.build(context);
    }

    /**
     * Private, so it is reached only through buildGetKeeperParam; build calls buildCommonParam
     * after cell and smstype are set.
     */
    private static class GetKeeperParamBuilder {
        private GetKeeperParam target;

        public GetKeeperParamBuilder() {
            target = new GetKeeperParam();
        }

        public GetKeeperParamBuilder setCell(String cell) {
            target.cell = cell;
            return this;
        }

        public GetKeeperParamBuilder setSmstype(int smstype) {
            target.smstype = smstype;
            return this;
        }

        public GetKeeperParam build(Context context) {
            target.buildCommonParam(context);
            return target;
        }
    }

    @Override
    public String toString() {
        return "GetKeeperParam{"
                + "cell='" + cell + '\''
                + ", smstype=" + smstype
                + '}';
    }
}
