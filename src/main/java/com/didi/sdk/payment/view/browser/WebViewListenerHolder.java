package com.didi.sdk.payment.view.browser;

import com.didi.hotpatch.Hack;

public class WebViewListenerHolder {

  // The pay pages open their web pages in the app's container unless a host sets its own.
  private static WebViewListener listener = new PayWebViewListener();

  public WebViewListenerHolder() {
    if (Boolean.FALSE) {
      try {
        System.out.println(Hack.class);
      } catch (Throwable e) {}
    }
  }

  public static WebViewListener getListener() {
    return listener;
  }

  public static void setListener(WebViewListener webViewListener) {
    listener = webViewListener;
  }
}
