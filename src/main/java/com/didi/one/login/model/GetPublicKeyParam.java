/*
 * Request parameters holding a phone number or email. The constructor fills the common BaseParam
 * values, and the chained setters return this.
 */
package com.didi.one.login.model;

import android.content.Context;

import java.io.Serializable;

/**
 * <p>Title: GetPublicKeyParam</p>
 * <p>Description: </p>
 */
public class GetPublicKeyParam extends BaseParam implements Serializable {

    private String cell;
    private String email;

    public GetPublicKeyParam(Context context ) {
        buildCommonParam( context);
    }

    public GetPublicKeyParam setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public GetPublicKeyParam setEmail(String email) {
        this.email = email;
        return this;
    }

    /**
     * The text includes only cell, not email or the common values.
     */
    @Override
    public String toString() {
        return "GetPublicKeyParam{"
                + "cell='" + cell + '\''
                + '}';
    }
}
