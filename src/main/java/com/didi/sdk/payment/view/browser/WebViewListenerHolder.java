package com.didi.sdk.payment.view.browser;

import com.didi.hotpatch.Hack;

public class WebViewListenerHolder {

  private static WebViewListener listener = null;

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
