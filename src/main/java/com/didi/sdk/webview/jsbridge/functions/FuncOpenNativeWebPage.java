/*
 * Opens a URL from the page in a new WebActivity, passing url and title inside a WebViewModel
 * extra named web_view_model. A missing url or title becomes an empty string through optString,
 * and null params open nothing. JavaScript gets null.
 */
package com.didi.sdk.webview.jsbridge.functions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;
import com.didi.sdk.webview.jsbridge.JavascriptBridge;

import org.json.JSONObject;

/**
 * 使用 Native Web Page 容器打开 URL
 */
public class FuncOpenNativeWebPage extends JavascriptBridge.Function {

    private Context context;


    public FuncOpenNativeWebPage(Context context) {
        this.context = context;
    }

    @Override
    public JSONObject execute(JSONObject paramsJSON) {
        if (paramsJSON != null) {
            String url = paramsJSON.optString("url");
            String title = paramsJSON.optString("title");
            WebViewModel webViewModel = new WebViewModel();
            webViewModel.url = url;

            webViewModel.title = title;
            Intent intent = new Intent(context, WebActivity.class);
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK;
            // without it Android throws at startActivity.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("web_view_model", webViewModel);
            context.startActivity(intent);
        }
        return null;
    }
}
