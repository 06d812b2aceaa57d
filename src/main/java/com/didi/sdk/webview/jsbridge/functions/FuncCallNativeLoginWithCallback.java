/*
 * Bridge function that opens the native login screen and later reports the outcome to the page
 * through the callback attached to the call. Built from a WebActivity, it shows and hides that
 * activity's dialog; built from a plain Context, it has no activity and turns off the automatic
 * callback. execute shows the dialog, captures the callback, registers a one-time login listener,
 * and launches login with the last known coordinates and a click handler, then returns null.
 * Success answers login_result 0 with user credentials, and the click handler answers 2.
 */
package com.didi.sdk.webview.jsbridge.functions;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.one.login.store.LoginListeners;
import com.didi.sdk.map.Location;
import com.didi.sdk.security.SecurityUtil;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.jsbridge.JavascriptBridge;
import com.didi.sdk.webview.jsbridge.JsCallbackWraper;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

import org.json.JSONException;
import org.json.JSONObject;

public class FuncCallNativeLoginWithCallback extends JavascriptBridge.Function {

    private Context context;
    /**
     * Null when built from a Context, so every dialog call below is guarded.
     */
    private WebActivity webActivity;

    public FuncCallNativeLoginWithCallback(WebActivity webActivity) {
        this.context = webActivity;
        this.webActivity = webActivity;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public FuncCallNativeLoginWithCallback(Context context) {
        this.context = context;
        // 不自动回调js函数
        this.setAutoCallbackJs(false);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public JSONObject execute(JSONObject param) {
        // The dialog goes up before login starts and comes down on success or in the click
        // handler; a failed login leaves it as is here.
        if (webActivity != null) {
            webActivity.onHandleDialog(true);
        }
        // Read once now because the listener and click handler run later, after execute has
        // returned.
        final JsCallbackWraper fc = this.getJsCallback();
        LoginFacade.addLoginListener(new LoginListeners.LoginListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onSucc() {
                // Removed first so this listener answers at most once per call.
                LoginFacade.removeLoginListener(this);
                notifyLoginResult(true);
            }

            @Override
            public void onFail() {
                LoginFacade.removeLoginListener(this);
                // 登录取消或者失败时不回调js
            }

            // Builds {"login_result": 0 or 1, "userInfo": {phone, token, uuid, suuid, susig,
            // ticket}} from the logged-in session; onSucc passes true, giving 0.
            private void notifyLoginResult(boolean logined) {
                if (webActivity != null) {
                    webActivity.onHandleDialog(false);
                }
                JSONObject result = new JSONObject();
                JSONObject obj = new JSONObject();
                // If a put fails, the rest is skipped, but the partly built result is still sent.
                try {
                    obj.put("phone", LoginFacade.getPhone());
                    obj.put("token", LoginFacade.getToken());
                    obj.put("uuid", SecurityUtil.getUUID());
                    obj.put("suuid", SecurityUtil.getSUUID());
                    obj.put("susig", SecurityUtil.getSUSIGN());
                    obj.put("ticket", LoginFacade.getKDToken());
                    if (logined) {
                        result.put("login_result", 0);
                    } else {
                        result.put("login_result", 1);
                    }
                    result.put("userInfo", obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                fc.apply(result);
            }
        });
        DIDILocation location = Location.getLastKnownLocation(context);
        Bundle args = new Bundle();
        // Coordinates go as decimal strings; with no known location the Bundle is empty.
        if (location != null) {
            args.putString("key_lat", String.valueOf(location.getLatitude()));
            args.putString("key_lng", String.valueOf(location.getLongitude()));
        }
        LoginFacade.go2LoginActivity(context,
                context.getPackageName(), args, new View.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {
                            }
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        // Sends login_result 2 with userInfo as an empty string, not an object,
                        // then closes the dialog; the login listener stays registered.
                        JSONObject result = new JSONObject();
                        try {
                            result.put("login_result", 2);
                            result.put("userInfo", "");
                            fc.apply(result);
                        } catch (JSONException e) {
                        }
                        if (webActivity != null) {
                            webActivity.onHandleDialog(false);
                        }
                    }
                });
        return null;
    }

}
