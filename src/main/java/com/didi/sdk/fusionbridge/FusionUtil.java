package com.didi.sdk.fusionbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;
import com.didichuxing.apollo.sdk.Apollo;

/**
 * Opens a web page in the hybrid screen while its toggle is on, else in the plain web screen.
 */
public final class FusionUtil {

    private FusionUtil() {
    }

    public static void openWebActivityWithApollo(Context context, WebViewModel model, String toggleName) {
        Class<?> screen = Apollo.getToggle(toggleName).allow() ? FusionWebActivity.class : WebActivity.class;
        Intent intent = new Intent(context, screen);
        intent.putExtra(WebActivity.KEY_WEB_VIEW_MODEL, model);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
