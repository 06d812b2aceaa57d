/*
 * Request parameters for identity authentication from a cell number, an ID card and a code. They
 * are assembled through a nested Builder whose build step runs the inherited buildCommonParam with
 * the Context.
 */
package com.didi.one.login.model;

import android.content.Context;

import java.io.Serializable;

public class IdentityAuthParam extends BaseParam implements Serializable {

    private String cell;
    private String id_card;
    private String code;

    /**
     * Leaves common parameters unset; only Builder.build fills them.
     */
    public IdentityAuthParam() {
        super();
    }


    public static IdentityAuthParam buildIdentityAuthParam(Context context, String cell,
                                                           String idCard,
                                                           String code) {
        // Sets the three fields on one Builder and returns its built instance.
        Builder builder = new Builder();
        builder.cell(cell).idCard(idCard).code(code);
        return builder.build(context);
    }

    @Override
    public String toString() {
        return "IdentityAuthParam{" +
                "cell='" + cell + '\'' +
                ", id_card='" + id_card + '\'' +
                ", code='" + code + '\'' +
                '}';
    }

    public static class Builder {

        /**
         * One instance per Builder: build returns this same object, so setters called on the
         * Builder afterwards still change it.
         */
        IdentityAuthParam param = new IdentityAuthParam();

        public Builder cell(String cell) {
            param.cell = cell;
            return this;
        }

        public Builder idCard(String idCard) {
            param.id_card = idCard;
            return this;
        }

        public Builder code(String code) {
            param.code = code;
            return this;
        }

        public IdentityAuthParam build(Context context) {
            param.buildCommonParam(context);
            return param;

        }

    }


}
