/*
 * Declares one hook that takes a WebView and URL and returns a boolean.
 */
package com.didi.sdk.webview;

import android.webkit.WebView;

public interface OverrideUrlLoader {

    boolean shouldOverrideUrlLoading(WebView view, String url);

}
