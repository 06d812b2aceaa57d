/*
 * Token request parameters built on BaseParam. The constructor first calls the inherited
 * buildCommonParam with the Context. Chainable setters then fill the login fields, such as cell
 * and code, email or the third-party tokens, and each returns the same object.
 */
package com.didi.one.login.model;

import android.content.Context;

import java.io.Serializable;

public class GetTokenParamV2 extends BaseParam implements Serializable {
    //10：密码登录（忘记密码）
    public static final String FORGET_PASSWORD_FLOW = "10";
    //12：三方登录
    public static final String STATE_THIRD_LOGIN = "12";

    private String cell;
    private String code;
    /**
     * Defaults to "ok", so it holds a value even if setClogin is never called; passing null to
     * setClogin replaces it with null.
     */
    private String clogin = "ok";
    public String scene;

    public String email;
    public String access_token;
    public String id_token;

    public GetTokenParamV2(Context context) {
        super();
        buildCommonParam(context);

    }

    /**
     * Each setter stores its argument as is and returns this, so calls chain, e.g. new
     * GetTokenParamV2(ctx).setCell(c).setCode(v).
     */
    public GetTokenParamV2 setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public GetTokenParamV2 setCode(String code) {
        this.code = code;
        return this;
    }

    public GetTokenParamV2 setClogin(String clogin) {
        this.clogin = clogin;
        return this;
    }

    public GetTokenParamV2 setScene(String scene) {
        this.scene = scene;
        return this;
    }

    public GetTokenParamV2 setEmail(String email){
        this.email = email;
        return this;
    }

    public GetTokenParamV2 setAccess_token(String access_token){
        this.access_token = access_token;
        return this;
    }

    public GetTokenParamV2 setId_token(String id_token){
        this.id_token = id_token;
        return this;
    }

    @Override
    public String toString() {
        return "GetTokenParamV2{" +
                "cell='" + cell + '\'' +
                ", code='" + code + '\'' +
                ", clogin='" + clogin + '\'' +
                ", scene='" + scene + '\'' +
                ", email='" + email + '\'' +
                ", access_token='" + access_token + '\'' +
                ", id_token='" + id_token + '\'' +
                '}';
    }
}
