/*
 * Opens WebActivity with a WebViewModel and drives its JavaScript bridge the way a page would.
 * callHandler builds the bridge's prompt message and hands it straight to the WebView's chrome
 * client; answers are read from the prompt result and from the last javascript: URL loaded into
 * the WebView. The tests cover the bridge script loading at full progress, the built-in title,
 * system-info, close and contacts functions, a page with JS support turned off, a function that
 * does not answer by itself, and the parameters appended to the address.
 */
package com.didi.sdk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;

import com.didi.sdk.webview.jsbridge.JavascriptBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    /**
     * The page every test opens; callHandler also passes it as the prompt's page URL.
     */
    private static final String PAGE = "https://h5.rides.example/help/index.html";

    /**
     * setup runs the activity through create, start and resume, so the WebView has its page and
     * chrome client when this returns.
     */
    private static ActivityController<WebActivity> open(WebViewModel model) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra(WebActivity.KEY_WEB_VIEW_MODEL, model);
        return Robolectric.buildActivity(WebActivity.class, intent).setup();
    }

    /** the page's prompt call of DidiJSBridge.callHandler(name, params, callback) */
    public static String callHandler(WebActivity activity, String name, JSONObject params) throws Exception {
        JSONObject call = new JSONObject();
        call.put("method", "callHandler");
        call.put("types", new org.json.JSONArray(Arrays.asList("S", "O", "F")));
        call.put("args", new org.json.JSONArray(Arrays.asList(name, params, 0)));
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
            }
        });
        WebChromeClient client = shadowOf(activity.getWebView()).getWebChromeClient();
        assertTrue(client.onJsPrompt(activity.getWebView(), PAGE, call.toString(), "", result));
        return result.getStringResult();
    }

    @Test
    public void opensThePageAndAnswersItsBridgeCalls() throws Exception {
        WebViewModel model = new WebViewModel();
        model.url = PAGE;
        model.title = "Help";
        WebActivity activity = open(model).get();
        assertEquals(PAGE, shadowOf(activity.getWebView()).getLastLoadedUrl());
        assertEquals("Help", activity.getWebTitleBar().getTitleName());

        // the page has loaded enough: the bridge object is put into it
        WebChromeClient client = shadowOf(activity.getWebView()).getWebChromeClient();
        // Full progress is what makes the activity load the bridge script, so afterwards the last
        // loaded URL is a javascript: URL defining DidiJSBridge with callHandler.
        client.onProgressChanged(activity.getWebView(), 100);
        String preload = shadowOf(activity.getWebView()).getLastLoadedUrl();
        assertTrue(preload, preload.startsWith("javascript:") && preload.contains("\"DidiJSBridge\"")
                && preload.contains("'callHandler'"));

        // The prompt returns code 200, and the title bar shows the navi_title sent in the params.
        String answer = callHandler(activity, WebActivity.FUNC_UPDATE_TITLE, new JSONObject("{\"navi_title\":\"Trip help\"}"));
        assertEquals(200, new JSONObject(answer).getInt("code"));
        assertEquals("Trip help", activity.getWebTitleBar().getTitleName());
        // the page's callback (index 0) gets the function's answer
        assertEquals("javascript:DidiJSBridge.callback(0, 0 ,{});", shadowOf(activity.getWebView()).getLastLoadedUrl());

        JSONObject system = new JSONObject(callHandler(activity, WebActivity.FUNC_GET_SYSTEM_INFO, new JSONObject()));
        String callback = shadowOf(activity.getWebView()).getLastLoadedUrl();
        // The system info reaches the page through the same callback 0, and the prompt still
        // answers with code 200.
        assertTrue(callback, callback.startsWith("javascript:DidiJSBridge.callback(0, 0 ,{") && callback.contains("\"appKey\""));
        assertEquals(200, system.getInt("code"));

        // The close function finishes the activity.
        callHandler(activity, WebActivity.FUNC_PAGE_CLOSE, new JSONObject());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUntrustedPageGetsNoFunctionsAndAFunctionWithoutAutoAnswerIsNotAnsweredByTheBridge() throws Exception {
        WebViewModel model = new WebViewModel();
        model.url = PAGE;
        model.isSuportJs = false;
        WebActivity activity = open(model).get();
        String answer = callHandler(activity, WebActivity.FUNC_PAGE_CLOSE, new JSONObject());
        assertTrue(new JSONObject(answer).isNull("result"));
        assertFalse(activity.isFinishing());

        // A one-slot array lets the anonymous function hand the params it got back to the test.
        final JSONObject[] seen = new JSONObject[1];
        activity.getJsBridge().addFunction("later", new JavascriptBridge.Function() {
            {
                // Set in the instance initializer, so the function is already marked before
                // addFunction registers it.
                setAutoCallbackJs(false);
            }

            @Override
            public JSONObject execute(JSONObject params) {
                seen[0] = params;
                return new JSONObject(Collections.singletonMap("now", true));
            }
        });
        // Since the function does not answer by itself, no new javascript: URL is loaded; execute
        // still runs and sees the params {"a":1}.
        String before = shadowOf(activity.getWebView()).getLastLoadedUrl();
        callHandler(activity, "later", new JSONObject("{\"a\":1}"));
        assertEquals(1, seen[0].getInt("a"));
        assertEquals(before, shadowOf(activity.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void thePageGetsTheContactsThatHaveANameWhenOneHasNone() throws Exception {
        // Registers Contacts under the contacts authority, so the activity's contacts query is
        // answered by the two rows below.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        WebViewModel model = new WebViewModel();
        model.url = PAGE;
        ActivityController<WebActivity> controller = open(model);
        WebActivity activity = controller.get();

        // Asks for up to 10 contacts from the start; of the two rows only Ann has a name, so the
        // callback reports a total of 1 and her number 555 0101.
        JSONObject answer = new JSONObject(callHandler(activity, WebActivity.FUNC_GET_CONTACTS,
                new JSONObject("{\"offset\":0,\"size\":10}")));
        assertEquals(200, answer.getInt("code"));
        String callback = shadowOf(activity.getWebView()).getLastLoadedUrl();
        assertTrue(callback, callback.startsWith("javascript:DidiJSBridge.callback(0, 0 ,{")
                && callback.contains("\"total\":1") && callback.contains("Ann") && callback.contains("555 0101"));
        // Takes the activity through pause, stop and destroy after the check.
        controller.pause().stop().destroy();
    }

    /** the device's contacts: one without a name, one with */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{null, "555 0100", 0});
            cursor.addRow(new Object[]{"Ann", "555 0101", 0});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void customAndCommonParametersGoOnTheAddress() {
        WebViewModel model = new WebViewModel();
        model.url = PAGE + "#top";
        model.customparams = "&city=1";
        // The common parameters are requested as well as the custom ones.
        model.isAddCommonParam = true;
        WebActivity activity = open(model).get();
        String loaded = shadowOf(activity.getWebView()).getLastLoadedUrl();
        // The address gets a ? after its path, the common parameters and then "&city=1", and the
        // fragment stays last: PAGE#top becomes PAGE?...&city=1#top.
        assertTrue(loaded, loaded.startsWith(PAGE + "?") && loaded.endsWith("&city=1#top"));
        assertTrue(loaded, loaded.contains("platform=android"));
    }
}
