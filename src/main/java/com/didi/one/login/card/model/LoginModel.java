/*
 * Empty ILoginModel implementation that LoginPresenter creates as its model; it holds no state.
 */
package com.didi.one.login.card.model;

import com.didi.hotpatch.Hack;
import com.didi.one.login.card.model.ability.ILoginModel;

public class LoginModel implements ILoginModel {
    public LoginModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
