/*
 * Check request carrying a ticket and a cell number in public fields, with common parameters built
 * from the Context at construction.
 */
package com.didi.one.login.model;

import android.content.Context;

import java.io.Serializable;

public class PostCheckChangePhoneNumber extends BaseParam implements Serializable{

    public String ticket;

    public String cell;

    public PostCheckChangePhoneNumber(Context context) {
        super();
        buildCommonParam(context);

    }
}
