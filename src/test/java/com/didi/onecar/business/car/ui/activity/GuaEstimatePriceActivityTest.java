/*
 * Builds GuaEstimatePriceActivity and checks its web view. With no page configured it loads a
 * built-in estimate page. When the WebViewClient reports an error, the web view is hidden and an
 * error view shows in its place, with the connection-failure text and a click listener.
 */
package com.didi.onecar.business.car.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.didi.product.br.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuaEstimatePriceActivityTest {

    @Test
    public void theFarePageLoadsItsPageAndShowsAConnectionErrorWithRetry() {
        GuaEstimatePriceActivity page = Robolectric.buildActivity(GuaEstimatePriceActivity.class).setup().get();
        WebView webView = (WebView) page.findViewById(R.id.gua_estimate_webview);
        View errorView = page.findViewById(R.id.gua_errorView);

        // no page configured: the built-in estimate page
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(
                "https://static.rides.example/passenger/apps/price/estimate-v2/index.html"));
        assertEquals(View.GONE, errorView.getVisibility());

        // Calls the client's error callback directly, with -2 (WebViewClient.ERROR_HOST_LOOKUP),
        // instead of making a real request, so no network is needed.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "no host", "https://static.rides.example/");

        assertEquals(View.VISIBLE, errorView.getVisibility());
        // Error view and web view swap visibility, so only one of them shows at a time.
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(page.getString(R.string.webview_error_connectfail),
                ((TextView) page.findViewById(R.id.gua_txtError)).getText().toString());
        // Only the presence of a click listener is checked, not what a retry does.
        assertTrue("a connection error can be retried", errorView.hasOnClickListeners());
    }
}
