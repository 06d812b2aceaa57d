package com.didi.one.login.webview;

/**
 * Implemented by the host app: opens a web page (terms of use, ...) for the login pages.
 */
public interface WebViewListener {
    void callWebView(WebViewModelProxy webViewModelProxy);
}
