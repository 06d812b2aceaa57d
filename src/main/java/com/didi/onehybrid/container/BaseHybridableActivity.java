package com.didi.onehybrid.container;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

/**
 * Activity that holds a FusionWebView and is the container of its bridge modules.
 */
public abstract class BaseHybridableActivity extends FragmentActivity implements HybridableContainer {

    /** the web view debug screen, where any URL can be opened */
    private static final String DEBUG_ACTIVITY = "com.didi.sdk.webview.DebugActivity";

    @Override
    public abstract FusionWebView getWebView();

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public UpdateUIHandler getUpdateUIHandler() {
        FusionWebView webView = getWebView();
        return webView == null ? null : webView.getUpdateUIHandler();
    }

    public void openDebugActivity() {
        Intent intent = new Intent();
        intent.setClassName(this, DEBUG_ACTIVITY);
        startActivity(intent);
    }
}
