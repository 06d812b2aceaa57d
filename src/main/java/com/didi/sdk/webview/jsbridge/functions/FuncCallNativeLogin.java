/*
 * Bridge function that sends the user from a web page to the native login screen and closes the
 * hosting WebActivity. It registers a one-time login listener, hands the last known coordinates to
 * the login screen, and returns null at once. On success the listener opens a new WebActivity on
 * the URL the kept web view reports at that moment.
 */
package com.didi.sdk.webview.jsbridge.functions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.one.login.store.LoginListeners;
import com.didi.sdk.map.Location;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;
import com.didi.sdk.webview.jsbridge.JavascriptBridge;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

import org.json.JSONObject;

public class FuncCallNativeLogin extends JavascriptBridge.Function{
    private Context context;
    private WebView webView;
    private WebActivity activity;
    
    public FuncCallNativeLogin(WebActivity webActivity){
        activity = webActivity;
        // Kept so onSucc can still read the page URL after the activity is finished.
        webView = activity.getWebView();
        context = activity;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
    
    @Override
    public JSONObject execute(JSONObject data) {
        LoginFacade.addLoginListener(new LoginListeners.LoginListener(){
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
                // Each outcome removes the listener first, so one login triggers at most one
                // reopen.
                LoginFacade.removeLoginListener(this);
                Intent intent = new Intent(context,WebActivity.class);
                WebViewModel model = new WebViewModel();
                model.url = webView.getUrl();
                intent.putExtra("web_view_model", model);
                context.startActivity(intent);
            }

            @Override
            public void onFail() {
                LoginFacade.removeLoginListener(this);
            }
            
        });
        DIDILocation location = Location.getLastKnownLocation(context);
        Bundle args = new Bundle();
        // With no known location the Bundle stays empty; otherwise coordinates go as decimal
        // strings.
        if (location != null) {
            args.putString("key_lat",String.valueOf(location.getLatitude())); 
            args.putString("key_lng",String.valueOf(location.getLongitude())); 
        }
        LoginFacade.go2LoginActivity(context, context.getPackageName(), args);
        // The page closes right after login starts; success opens a fresh one instead of returning
        // to it.
        activity.finish();
        return null;
    }
}
