/*
 * Request parameters for the country list: the md5 argument is stored, then the common BaseParam
 * values are filled.
 */
package com.didi.one.login.model;

import android.content.Context;

import java.io.Serializable;

public class CountryRequseParam extends BaseParam implements Serializable {

    private String md5;

    public CountryRequseParam(Context ctx,String md5) {
        this.md5 = md5;
        buildCommonParam( ctx);
    }

}
