/*
 * Checks that the all-businesses web page loads the URL from its WebViewModel and returns the
 * business its JavaScript bridge picks to the caller. The test calls the bridge's native method
 * directly instead of running page script, then reads the finishing activity's result code and
 * result intent from its shadow.
 */
package com.didi.sdk.home.navibar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.didi.sdk.sidebar.setup.manager.SetupH5Provider;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;
import com.didi.sdk.webview.jsbridge.functions.FuncSelectBiz;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AllBusinessActivityTest {

    /** As the home's tab bar opens it: the page of all businesses; the one the page picks goes back to the home. */
    @Test
    public void showsTheBusinessesPageAndReturnsTheBusinessThePagePicks() throws Exception {
        WebViewModel model = new WebViewModel();
        // The query names two business ids; the test only checks that the full URL, query
        // included, is what the web view last loaded.
        model.url = SetupH5Provider.TOP_MORE_WEB_URL + "?businessID=316,327";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllBusinessActivity.class);
        intent.putExtra(WebActivity.KEY_WEB_VIEW_MODEL, model);
        AllBusinessActivity page = Robolectric.buildActivity(AllBusinessActivity.class, intent).setup().get();
        assertEquals(model.url, shadowOf(page.getWebView()).getLastLoadedUrl());

        // Calling switchMenuByUrl through the fusion bridge acts as the page's pick; the url in
        // the JSON is what must come back under FuncSelectBiz.BIZ_TRAVEL.
        page.getFusionBridge().callNativeMethod("switchMenuByUrl",
                new JSONObject().put("url", "OneTravel://premium/flight?type=3"), null);
        assertTrue(page.isFinishing());
        // The pick finishes the page with SELECT_BIZ_RESULT, so the caller can tell it apart from
        // an ordinary back press.
        assertEquals(AllBusinessActivity.SELECT_BIZ_RESULT, shadowOf(page).getResultCode());
        assertEquals("OneTravel://premium/flight?type=3",
                shadowOf(page).getResultIntent().getStringExtra(FuncSelectBiz.BIZ_TRAVEL));
    }
}
