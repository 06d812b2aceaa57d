/*
 * Callbacks that open each kind of payment web page, one per BrowserUtil entry point.
 * WebViewListenerHolder keeps the active implementation, a PayWebViewListener by default, and
 * setListener replaces it.
 */
package com.didi.sdk.payment.view.browser;

import android.app.Activity;
import android.content.Context;

public interface WebViewListener {

  void callWebView(WebViewModelProxy webViewModelProxy);
  void callFusionWebView(WebViewModelProxy webViewModelProxy);
  void callPostWebView(Activity context, WebViewModelProxy webViewModelProxy);
  void callPaypalWebView(WebViewModelProxy webViewModelProxy);
  void callSignWebActivity(WebViewModelProxy webViewModelProxy);
  void callWxagentAgreement(Context context, WebViewModelProxy webViewModelProxy);
  void callAliagentAgreement(Context context, WebViewModelProxy webViewModelProxy);
  void callSingIntroWebActivity(WebViewModelProxy webViewModelProxy);
}
