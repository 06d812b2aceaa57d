package com.didi.sdk.webview.tool;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.sharesdk.onekeyshare.OneKeyShareModel;

/**
 * One entry of a page's tool menu (share to a platform, refresh, ...), as the page describes it.
 */
public class WebViewToolModel implements Serializable {

    /**
     * The entry types a page may name, two names a kind: share to WeChat moments, WeChat friends,
     * QQ friends, QZone, Alipay friends, Alipay timeline, then refresh, Weibo and SMS.
     */
    private static final List<String> TYPES = Collections.unmodifiableList(Arrays.asList(
            "share_weixin_timeline", "weixin_timeline",
            "share_weixin_appmsg", "weixin_appmsg",
            "share_qq_appmsg", "qq_appmsg",
            "share_qzone", "qzone",
            "share_alipay_friend", "alipay_friend",
            "share_alipay_timeline", "alipay_timeline",
            "page_refresh", "refresh",
            "share_sina_weibo", "sina_weibo",
            "share_message", "message"));

    /** kind index (TYPES.indexOf(type) / 2) of the refresh entry */
    public static final int KIND_REFRESH = 6;

    public String type;
    public String name;
    public String icon;
    public String redirect_url;
    /** the entry's image; -1: none */
    public int resId = -1;
    public OneKeyShareModel onkKeyShareModel;

    public static List<String> getWebViewModels() {
        return TYPES;
    }

    /**
     * The entry's kind (see TYPES), -1 for a type the app does not know.
     */
    public int getKind() {
        int index = TYPES.indexOf(type);
        return index < 0 ? -1 : index / 2;
    }
}
