/*
 * Mutable carrier for one web page request: the caller sets the page, title, post data and back
 * url, plus the activity or fragment to start from. PayWebViewListener reads these to build its
 * intent. Fields start at defaults, so a caller only sets what differs.
 */
package com.didi.sdk.payment.view.browser;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * What the pay pages ask the web container to open: the page, how it is loaded and who hears
 * its result (BrowserUtil fills it, the WebViewListener opens it).
 */
public class WebViewModelProxy {

    private Activity activity;
    /**
     * Set when a fragment should get the result; PayWebViewListener reads it only in
     * callPaypalWebView, where it wins over the activity.
     */
    private Fragment fragment;
    private String title;
    private String url;
    /**
     * Sent only with the posted pages built by postIntent; pages opened through a WebViewModel
     * never see it.
     */
    private String postData;
    private String backUrl;
    private int type = BrowserUtil.TYPE_START_INTERNAL;
    /**
     * -1 means no result is awaited; PayWebViewListener tests against 0, so any negative value
     * behaves the same.
     */
    private int requestCode = -1;
    /**
     * Both flags default to true and are copied into the WebViewModel by PayWebViewListener.
     */
    private boolean canChangeWebViewTitle = true;
    private boolean supportCache = true;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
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

    public String getPostData() {
        return postData;
    }

    public void setPostData(String postData) {
        this.postData = postData;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The request code the page is started for, -1 when no result is awaited.
     */
    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public boolean isCanChangeWebViewTitle() {
        return canChangeWebViewTitle;
    }

    public void setCanChangeWebViewTitle(boolean canChangeWebViewTitle) {
        this.canChangeWebViewTitle = canChangeWebViewTitle;
    }

    public boolean isSupportCache() {
        return supportCache;
    }

    public void setSupportCache(boolean supportCache) {
        this.supportCache = supportCache;
    }
}
