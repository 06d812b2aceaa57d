/*
 * Collects the fields for a set-password request: cell, new and old password, rsakey, ticket,
 * verification code and scene. The constructor fills the common fields from the Context. Each
 * fluent method stores one value and returns this, so calls chain in any order, and any field left
 * unset stays null.
 */
package com.didi.one.login.model;

import android.content.Context;

import java.io.Serializable;

/**
 * Description: 设置密码接口参数
 */

public class SetPasswordParam extends BaseParam implements Serializable {

    private String cell;
    private String password;
    private String oldpassword;
    private String rsakey;
    private String ticket;
    private String code;

    /**
     * Scene code string for the verification check; nothing here limits it to the SceneNum values.
     */
    private String scene;

    public SetPasswordParam(Context context) {
        buildCommonParam(context);
    }

    public SetPasswordParam cell(String cell) {
        this.cell = cell;
        return this;
    }

    public SetPasswordParam password(String password) {
        this.password = password;
        return this;
    }

    public SetPasswordParam rsakey(String rsakey) {
        this.rsakey = rsakey;
        return this;
    }

    public SetPasswordParam ticket(String ticket) {
        this.ticket = ticket;
        return this;
    }

    public SetPasswordParam code(String code) {
        this.code = code;
        return this;
    }

    public SetPasswordParam scene(String scene) {
        this.scene = scene;
        return this;
    }

    /**
     * Keeps the set prefix, unlike the other fluent methods, but likewise returns this for
     * chaining.
     */
    public SetPasswordParam setOldpassword(String oldpassword) {
        this.oldpassword = oldpassword;
        return this;
    }

    @Override
    public String toString() {
        return "SetPasswordParam{" +
                "cell='" + cell + '\'' +
                ", password='" + password + '\'' +
                ", oldpassword='" + oldpassword + '\'' +
                ", rsakey='" + rsakey + '\'' +
                ", ticket='" + ticket + '\'' +
                ", code='" + code + '\'' +
                ", scene='" + scene + '\'' +
                '}';
    }
}
