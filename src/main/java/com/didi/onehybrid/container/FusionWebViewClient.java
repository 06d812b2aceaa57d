/*
 * Decides for each URL whether the web view navigates itself, hands the link to another app, or is
 * answered from a downloaded bundle. Both shouldOverrideUrlLoading forms end in the String one,
 * and both shouldInterceptRequest forms end in interceptBundleRequest, which asks
 * HybridDownloadManager for the bundle whose prefix matches and HybridResourceManager for the
 * file. A null from it lets the web view fetch the request from the network.
 */
package com.didi.onehybrid.container;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.didi.onehybrid.download.HybridDownloadManager;
import com.didi.onehybrid.download.ResBundle;
import com.didi.onehybrid.resource.FusionResourceResponse;
import com.didi.onehybrid.resource.HybridResourceManager;
import com.didi.onehybrid.util.FusionMimeTypeMap;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Serves requests under an offline bundle's url prefix from the bundle's files; everything else,
 * and a file the bundle lacks, goes to the network. Links of other schemes than http(s), file,
 * about and javascript are handed to the system.
 */
public class FusionWebViewClient extends WebViewClient {
    private static final String LOG_TAG = "HybridLog";

    protected final HybridableContainer container;

    public FusionWebViewClient(HybridableContainer container) {
        this.container = container;
    }

    public HybridableContainer getHybridContainer() {
        return container;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        // A URL with no scheme, or with one of these schemes, stays in the web view; false tells
        // the web view to load it itself.
        if (scheme == null || scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")
                || scheme.equalsIgnoreCase("file") || scheme.equalsIgnoreCase("about")
                || scheme.equalsIgnoreCase("javascript")) {
            return false;
        }
        Activity activity = container.getActivity();
        Context context = activity != null ? activity : view.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(LOG_TAG, "no app for " + url);
        }
        // True even when no app took the link, so the web view never loads such a scheme itself.
        return true;
    }

    @TargetApi(24)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return interceptBundleRequest(view.getContext(), url);
    }

    @TargetApi(21)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Only GET requests are answered from a bundle; every other method goes to the network.
        if (!"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        return interceptBundleRequest(view.getContext(), request.getUrl().toString());
    }

    /**
     * The bundle's file for url, or null to load it from the network. "https://h/app/" under
     * prefix "https://h/app/" is the bundle's "index.html".
     */
    protected WebResourceResponse interceptBundleRequest(Context context, String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return null;
        }
        ResBundle bundle = HybridDownloadManager.getInstance(context).getModuleForUrl(url);
        if (bundle == null) {
            return null;
        }
        String path = url.substring(bundle.urlPrefix.length());
        int cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        // Leading slashes are dropped so the path is relative to the bundle root, e.g.
        // "//css/x.css" becomes "css/x.css".
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        // A directory path maps to its index page: "" gives "index.html" and "help/" gives
        // "help/index.html".
        if (path.isEmpty() || path.endsWith("/")) {
            path = path + "index.html";
        }
        FusionResourceResponse response = HybridResourceManager.getsInstance(context)
                .getResource(bundle.moduleCode, path, url);
        // A failed lookup is logged with its code and message, and the request falls back to the
        // network.
        if (!response.isSuccess()) {
            Log.i(LOG_TAG, "from network (" + response.getCode() + " " + response.getMessage() + "): " + url);
            return null;
        }
        // A URL without a file name ("https://h/app/") gives no type; the file served tells it.
        String mimeType = response.getMimeType() != null ? response.getMimeType()
                : FusionMimeTypeMap.getMimeTypeFromUrl(response.getFile().getName());
        try {
            return new WebResourceResponse(mimeType, "UTF-8", new FileInputStream(response.getFile()));
        } catch (IOException e) {
            return null;
        }
    }
}
