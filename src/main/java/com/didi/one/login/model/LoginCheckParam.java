/*
 * Login check parameters: common parameters from the Context plus a ticket read from
 * LoginStore.getToken().
 */
package com.didi.one.login.model;

import android.content.Context;

import com.didi.one.login.store.LoginStore;

public class LoginCheckParam extends BaseParam {

    /**
     * This initializer runs at construction, before buildCommonParam, so a token stored after the
     * object is created is not seen by it.
     */
    public String ticket = LoginStore.getToken();

    public LoginCheckParam(Context context) {
        buildCommonParam(context);
    }

}
