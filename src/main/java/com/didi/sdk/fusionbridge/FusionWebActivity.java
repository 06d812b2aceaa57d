package com.didi.sdk.fusionbridge;

import com.didi.sdk.webview.WebActivity;

/**
 * The web page screen for pages written for the hybrid bridge ("fusion=true" links, the side
 * bar's fusion entries): the WebViewModel comes as the "web_view_model" extra, and the page
 * reaches the app's native modules through the bridge. WebActivity's container is already the
 * hybrid one, so this screen shows such pages as it does.
 */
public class FusionWebActivity extends WebActivity {
}
