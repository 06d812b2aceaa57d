package com.garmetro.guarana.ui.activity;

import com.didi.sdk.webview.WebActivity;

/**
 * The web page where the passenger confirms cancelling a trip under way; OrderUnderWayService
 * opens it with the page's WebViewModel under "web_view_model".
 */
public class CancelTripConfirmWebActivity extends WebActivity {
}
