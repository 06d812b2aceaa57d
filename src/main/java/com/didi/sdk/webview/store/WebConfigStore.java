package com.didi.sdk.webview.store;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.sdk.store.BaseStore;
import com.didi.sdk.util.SingletonHolder;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

/**
 * The web pages the app trusts (its token, the bridge functions, speech): an https or http page
 * whose host is one of the white-listed domains or under one. The list is the parameter "hosts"
 * (comma-separated) of the Apollo toggle "webview_white_list".
 */
public class WebConfigStore extends BaseStore {
    public static final String TOGGLE_WHITE_LIST = "webview_white_list";
    public static final String PARAM_HOSTS = "hosts";

    public static WebConfigStore getInstance() {
        return SingletonHolder.getInstance(WebConfigStore.class);
    }

    public WebConfigStore() {
        super("framework-WebConfigStore");
    }

    public boolean isWhiteUrl(String url, Context context) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null || !("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))) {
            return false;
        }
        host = host.toLowerCase();
        IToggle toggle = Apollo.getToggle(TOGGLE_WHITE_LIST);
        if (toggle == null || !toggle.allow()) {
            return false;
        }
        String hosts = toggle.getExperiment().getParam(PARAM_HOSTS, "");
        for (String domain : hosts.split(",")) {
            domain = domain.trim().toLowerCase();
            if (domain.startsWith(".")) {
                domain = domain.substring(1);
            }
            if (!domain.isEmpty() && (host.equals(domain) || host.endsWith("." + domain))) {
                return true;
            }
        }
        return false;
    }
}
