/*
 * Password login request parameters. The constructor calls the inherited buildCommonParam with the
 * Context. Chainable setters then store cell, password, rsakey, code, scene and email, and each
 * returns this.
 */
package com.didi.one.login.model;

import android.content.Context;

import java.io.Serializable;

public class PasswordParam extends BaseParam implements Serializable {

    private String cell;
    private String password;
    private String rsakey;
    private String code;
    /**
     * Defaults to "ok" unless setClogin replaces it.
     */
    private String clogin = "ok";
    private String scene;
    private String email;

    public PasswordParam(Context context) {
        super();
        buildCommonParam(context);
    }

    /**
     * Setters store values as given and return this, e.g. new
     * PasswordParam(ctx).setCell(c).setPassword(p).setRsakey(k).
     */
    public PasswordParam setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public PasswordParam setPassword(String password) {
        this.password = password;
        return this;
    }

    public PasswordParam setRsakey(String rsakey) {
        this.rsakey = rsakey;
        return this;
    }

    public PasswordParam setCode(String code) {
        this.code = code;
        return this;
    }

    public PasswordParam setClogin(String clogin) {
        this.clogin = clogin;
        return this;
    }

    public PasswordParam setScene(String scene) {
        this.scene = scene;
        return this;
    }

    public PasswordParam setEmail(String email) {
        this.email = email;
        return this;
    }

    @Override
    public String toString() {
        // Prints every field except email; an unset field prints as null.
        return "PasswordParam{" +
                "cell='" + cell + '\'' +
                ", password='" + password + '\'' +
                ", rsakey='" + rsakey + '\'' +
                ", code='" + code + '\'' +
                ", clogin='" + clogin + '\'' +
                ", scene='" + scene + '\'' +
                '}';
    }
}
