package com.didi.sdk.webview;

import com.didi.sdk.webview.tool.WebViewToolModel;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracking of web pages.
 */
public class OmegaWebUtil {
    public static final String EVENT_SHARE_PAGE_SHOW = "share_page_show";

    /**
     * The share menu of a page was shown: the page and the entry types it offered.
     */
    public static void trackSharePagedShow(List<WebViewToolModel> items, String url) {
        StringBuilder types = new StringBuilder();
        if (items != null) {
            for (WebViewToolModel item : items) {
                if (types.length() > 0) {
                    types.append(',');
                }
                types.append(item.type);
            }
        }
        Map<String, Object> attrs = new HashMap<String, Object>();
        attrs.put("url", url);
        attrs.put("channels", types.toString());
        OmegaSDK.trackEvent(EVENT_SHARE_PAGE_SHOW, attrs);
    }
}
