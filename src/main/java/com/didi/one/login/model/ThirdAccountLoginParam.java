/*
 * Request fields for signing in with a third-party account token, held in public fields that can
 * be set directly or through chained setters. Both constructors fill the common fields from the
 * Context.
 */
package com.didi.one.login.model;

import android.content.Context;

import java.io.Serializable;

/**
 * Description: 三方登录请求参数
 */

public class ThirdAccountLoginParam extends BaseParam implements Serializable {
    public static final String THIRD_FACEBOOK = "facebook";
    public static final String THIRD_GOOGLE = "google";

    public String access_token;
    public String id_token;
    /**
     * Defaults to the third-party login scene code "12"; only the one-argument constructor keeps
     * this default.
     */
    public String scene = SceneNum.SCENE_THIRD_LOGIN;
    public String srvno;
    public String ticket;

    public ThirdAccountLoginParam(Context context) {
        buildCommonParam(context);
    }

    /**
     * Assigns the given values before building the common fields; a null scene replaces the
     * default, and id_token stays null until setId_token is called.
     */
    public ThirdAccountLoginParam(Context context, String access_token, String srvno, String scene, String ticket) {
        this.access_token = access_token;
        this.srvno = srvno;
        this.scene = scene;
        this.ticket = ticket;
        buildCommonParam(context);
    }

    public ThirdAccountLoginParam setAccess_token(String access_token) {
        this.access_token = access_token;
        return this;
    }

    public ThirdAccountLoginParam setSrvno(String srvno) {
        this.srvno = srvno;
        return this;
    }

    public ThirdAccountLoginParam setScene(String scene) {
        this.scene = scene;
        return this;
    }

    public ThirdAccountLoginParam setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }

    public ThirdAccountLoginParam setId_token(String id_token) {
        this.id_token = id_token;
        return this;
    }
}
