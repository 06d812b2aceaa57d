/*
 * Opens a URL in the in-app web activity. The two shorter overloads pass no title, base params on
 * and cache off.
 */
package com.garmetro.guarana.utils;

import android.content.Context;
import android.content.Intent;

import com.didi.onecar.util.StringUtils;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;

public class LogicUtils {


    public static void startWebActivity(Context context, String url) {
        startWebActivity(context, url, null, true, false);
    }

    public static void startWebActivity(Context context, String url, String title) {
        startWebActivity(context, url, title, true, false);
    }

    public static void startWebActivity(Context context, String url, String title, boolean isPostBaseParams, boolean isSupportCache) {
        // An empty URL makes the call do nothing, with no feedback to the caller.
        if (false == StringUtils.isEmpty(url)) {
            WebViewModel model = new WebViewModel();
            model.url = url;
            // An empty title leaves model.title at its default instead of setting an empty string.
            if (!StringUtils.isEmpty(title)) {
                model.title = title;
            }
            Intent intent = new Intent(context, WebActivity.class);
            model.isPostBaseParams = isPostBaseParams;
            model.isSupportCache = isSupportCache;

            intent.putExtra("web_view_model", model);
            context.startActivity(intent);
        }
    }
}
