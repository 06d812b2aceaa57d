/*
 * Request parameters with a public ticket field; the common BaseParam values are filled at
 * construction.
 */
package com.didi.one.login.model;

import android.content.Context;

public class GetOttParam extends BaseParam{

    public String ticket;

    public GetOttParam(Context context){
        this.buildCommonParam(context);
    }
}
