package com.didi.sdk.util.config;

import android.content.Context;

import com.didi.sdk.app.DIDIBaseApplication;

/**
 * The account values that earlier versions of the app kept in their preferences (read through
 * PreferenceProxy); the login store recovers a session from them once, then clears them.
 */
public class Preferences {
    static final String KEY_TOKEN = "token";
    static final String KEY_PSNGR_ID = "psngr_id";
    static final String KEY_PHONE = "phone";
    static final String KEY_TTOKEN = "ttoken";
    static final String KEY_TTOKEN_LAST_TIME = "ttoken_last_time";
    static final String KEY_NEW_SERVER_MANAGEMENT = "new_server_management";

    private static Preferences instance;
    private final PreferenceProxy proxy;

    private Preferences(Context context) {
        proxy = new PreferenceProxy(context);
    }

    public static synchronized Preferences getInstance() {
        if (instance == null) {
            instance = new Preferences(DIDIBaseApplication.getAppContext());
        }
        return instance;
    }

    public String getToken() {
        return proxy.getString(KEY_TOKEN, "");
    }

    public void setToken(String token) {
        proxy.getEditor().putString(KEY_TOKEN, token).commit();
    }

    public String getPsngrId() {
        return proxy.getString(KEY_PSNGR_ID, "");
    }

    public void setPsngrId(String psngrId) {
        proxy.getEditor().putString(KEY_PSNGR_ID, psngrId).commit();
    }

    public String getPhone() {
        return proxy.getString(KEY_PHONE, "");
    }

    public void setPhone(String phone) {
        proxy.getEditor().putString(KEY_PHONE, phone).commit();
    }

    public String getTToken() {
        return proxy.getString(KEY_TTOKEN, "");
    }

    public void setTToken(String token) {
        proxy.getEditor().putString(KEY_TTOKEN, token).commit();
    }

    /** When the temporary token was last refreshed (ms), -1 when never. */
    public long getTTokenLastTime() {
        return proxy.getLong(KEY_TTOKEN_LAST_TIME, -1L);
    }

    public void setTTokenLastTime(long time) {
        proxy.getEditor().putLong(KEY_TTOKEN_LAST_TIME, time).commit();
    }

    /** Whether the account is under the new server management. */
    public boolean isNewServerManageMent() {
        return proxy.getBoolean(KEY_NEW_SERVER_MANAGEMENT, false);
    }
}
