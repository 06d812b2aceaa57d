/*
 * Tests the hybrid web view's offline bundles. setUp resets several static singletons and the
 * engine's init flag by reflection and empties HybridRoutes, so each test starts from a fresh
 * engine. Each test publishes a zipped bundle for the module "estimate" under PREFIX and builds a
 * FusionWebView. It then checks what the WebViewClient intercepts and what ResModule.loadRes on
 * the JavaScript bridge sends back. bridgeCall invokes the bridge with a JSON message and returns
 * the next URL the view loads, which is the callback script. zip builds the bundle bytes, and read
 * decodes a response body as UTF-8.
 */
package com.didi.onehybrid.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.didi.onehybrid.FusionEngine;
import com.didi.onehybrid.download.DiskLruCacheHelper;
import com.didi.onehybrid.download.HybridDownloadManager;
import com.didi.onehybrid.download.ResBundle;
import com.didi.onehybrid.download.ResourceFileManager;
import com.didi.onehybrid.download.filecache.ClearCacheApollo;
import com.didi.onehybrid.jsbridge.WebViewJavascriptBridge;
import com.didi.onehybrid.resource.HybridResourceManager;
import com.didi.virtualapk.PluginApks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.routes.HybridRoutes;

@RunWith(RobolectricTestRunner.class)
public class FusionWebViewTest {
    /**
     * Every URL the tests expect to be served starts with this prefix; a URL outside it must pass
     * through with no response.
     */
    private static final String PREFIX = "https://static.rides.example/passenger/apps/price/estimate-v2/";

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Each row holds a class, one of its static field names and the value to put back. Because
        // the fields are static, set(null, ...) writes them. This keeps the managers, caches and
        // downloaded bundles of one test out of the next.
        for (Object[] s : new Object[][]{{FusionEngine.class, "inited", false},
                {HybridResourceManager.class, "sInstance", null}, {ResourceFileManager.class, "instance", null},
                {HybridDownloadManager.class, "instance", null}, {DiskLruCacheHelper.class, "instance", null},
                {ClearCacheApollo.class, "instance", null}}) {
            Field field = ((Class<?>) s[0]).getDeclaredField((String) s[1]);
            field.setAccessible(true);
            field.set(null, s[2]);
        }
        HybridRoutes.clear();
        // The activity is built only after the reset, so the web view created from it starts a
        // fresh engine.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void pageComesFromItsOfflineBundleAndTheBridgeAnswersLoadRes() throws Exception {
        // Publishes a bundle whose zip holds an index page and a script, then waits until the
        // download manager reports that the newest "estimate" bundle is downloaded.
        HybridRoutes.publish("estimate", "3", 1, ResBundle.LAUNCH_TYPE_DEFAULT, PREFIX,
                zip("index.html", "<html>offline estimate</html>", "js/app.js", "var estimate = 3;"));

        final FusionWebView webView = new FusionWebView(activity);
        PluginApks.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ResBundle bundle = HybridDownloadManager.getInstance(activity).getNewestModule("estimate");
                return bundle != null && bundle.isDownloaded();
            }
        });

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The bare prefix with a query is expected to be served from the bundle's index.html as
        // text/html. A file absent from the zip and a URL outside the prefix return null, which
        // leaves the web view to load them itself.
        WebResourceResponse page = client.shouldInterceptRequest(webView, PREFIX + "?lang=en");
        assertEquals("text/html", page.getMimeType());
        assertEquals("<html>offline estimate</html>", read(page.getData()));
        assertNull(client.shouldInterceptRequest(webView, PREFIX + "missing.js"));
        assertNull(client.shouldInterceptRequest(webView, "https://static.rides.example/other/index.html"));

        // The arguments are the path inside the bundle and then the module name. With a string id
        // the reply goes through window.didi.bridge._callbackById, carrying code 200 and the
        // file's text as data.
        String js = bridgeCall(webView, "{\"module\":\"ResModule\",\"method\":\"loadRes\","
                + "\"arguments\":[\"js/app.js\",\"estimate\"],\"id\":\"cb_1\"}");
        assertTrue(js, js.startsWith("javascript:window.didi.bridge._callbackById(\"cb_1\", [{"));
        assertTrue(js, js.contains("\"code\":200") && js.contains("\"data\":\"var estimate = 3;\""));
    }

    @Test
    public void rolledBackOrUnknownBundleIsNotServedAndTheOldCallbackGetsTheError() throws Exception {
        // Publishes a bundle that the test name calls rolled back. The manager still lists it as
        // newest, yet no request is served from it.
        HybridRoutes.publish("estimate", "10000000", 1, ResBundle.LAUNCH_TYPE_DEFAULT, PREFIX,
                zip("index.html", "<html>rolled back</html>"));
        FusionWebView webView = new FusionWebView(activity);
        // Runs the info fetch and download in this call, so getNewestModule has an entry to return
        // below.
        HybridDownloadManager.getInstance(activity).fetchHybridInfoAndDownloadHybrid();

        assertNotNull(HybridDownloadManager.getInstance(activity).getNewestModule("estimate"));
        assertNull(shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, PREFIX + "index.html"));

        String js = bridgeCall(webView, "{\"module\":\"ResModule\",\"method\":\"loadRes\","
                + "\"arguments\":[\"index.html\",\"estimate\"],\"id\":7}");
        // With a numeric id the reply takes the DidiJSBridge.callback form. This bundle gets code
        // 414, and a module name nothing published gets 415.
        assertTrue(js, js.startsWith("javascript:DidiJSBridge.callback(7, 0 ,{"));
        assertTrue(js, js.contains("\"code\":414"));

        js = bridgeCall(webView, "{\"module\":\"ResModule\",\"method\":\"loadRes\","
                + "\"arguments\":[\"index.html\",\"nobundle\"],\"id\":8}");
        assertTrue(js, js.contains("\"code\":415"));
    }

    /** what the bridge ran in the page after the call */
    private static String bridgeCall(final FusionWebView webView, String message) throws Exception {
        // The URL loaded before the call is recorded, so the wait below ends only once the
        // bridge's reply has replaced it.
        final String before = shadowOf(webView).getLastLoadedUrl();
        WebViewJavascriptBridge bridge = (WebViewJavascriptBridge) shadowOf(webView)
                .getJavascriptInterface(WebViewJavascriptBridge.INTERFACE_NAME);
        bridge.invoke(message);
        PluginApks.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String url = shadowOf(webView).getLastLoadedUrl();
                return url != null && !url.equals(before);
            }
        });
        return shadowOf(webView).getLastLoadedUrl();
    }

    /**
     * Reads names and texts in pairs: index 0 is the first entry's name, index 1 its text, and so
     * on. An odd count throws on the missing text. Each text is written as UTF-8, and the stream
     * is closed to finish the archive before its bytes are returned.
     */
    private static byte[] zip(String... namesAndTexts) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (int i = 0; i < namesAndTexts.length; i += 2) {
            zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
            zip.write(namesAndTexts[i + 1].getBytes("UTF-8"));
            zip.closeEntry();
        }
        zip.close();
        return bytes.toByteArray();
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes it. Decoding the
     * whole buffer as UTF-8 at the end keeps a multi-byte character split across chunks intact.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
