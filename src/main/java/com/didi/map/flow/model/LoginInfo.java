/*
 * A plain holder for a passenger's login details as public strings, each left null until a caller
 * assigns it.
 */
package com.didi.map.flow.model;

import com.didi.hotpatch.Hack;

public class LoginInfo {
    /**
     * 手机号
     */
    public String phone;
    /**
     * 头像url
     */
    public String icon;
    /**
     * 乘客uid
     */
    public String uid;
    /**
     * 登录token
     */
    public String token;

    public LoginInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
