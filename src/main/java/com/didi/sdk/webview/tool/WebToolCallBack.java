/*
 * Callback interface through which web tools ask the host to show a share view, redirect, refresh
 * or close.
 */
package com.didi.sdk.webview.tool;

import cn.sharesdk.onekeyshare.OneKeyShareModel;

public interface WebToolCallBack {

    public void showShareView(OneKeyShareModel oneKeyShareModel);

    public void webRedirect(WebViewToolModel webViewToolModel);

    public void refresh();

    public void close();
}
