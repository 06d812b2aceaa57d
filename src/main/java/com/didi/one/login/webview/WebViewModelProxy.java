package com.didi.one.login.webview;

import android.app.Activity;

/**
 * What a login page asks the host to open: the page to open it from, a title and the url.
 */
public class WebViewModelProxy {

    private Activity activity;
    private String title;
    private String url;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
