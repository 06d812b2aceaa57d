package com.didi.sdk.webview.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.didi.sdk.webview.plugin.model.WebActivityParamsModel;

/**
 * A plug-in of a web page: WebActivity creates the plug-ins its WebViewModel names and passes its
 * lifecycle on to them; a plug-in adds the page's functions to the bridge in onCreate.
 */
public abstract class BaseWebPlugin {
    protected WebActivityParamsModel modelWrapper;

    public void onCreate(WebActivityParamsModel modelWrapper) {
        this.modelWrapper = modelWrapper;
    }

    public void onReStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * A message with one button that closes it.
     */
    protected void showErrorDialog(Activity activity, String message, String buttonText) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(buttonText, null)
                .show();
    }
}
