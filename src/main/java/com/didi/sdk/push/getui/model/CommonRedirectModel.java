/*
 * Parses a push message's JSON payload into public fields and picks a redirect target from the
 * linkType value. A web link fills a WebRedirect with a URL. A native link fills a NativeRedirect
 * with a numeric type and the raw link object. All work happens in the constructor. Both redirect
 * holders start as empty instances, so they are non-null even when linkType is 0 or unrecognised,
 * or when linkContent is missing.
 */
package com.didi.sdk.push.getui.model;

import com.didi.hotpatch.Hack;
import com.didi.sdk.statistic.TraceLog;

import org.json.JSONObject;

public class CommonRedirectModel {
    public static final int LINK_TYPE_EMPTY = 0x00;
    public static final int LINK_TYPE_WEB = 0x01;
    public static final int LINK_TYPE_NATIVE = 0x02;

    /**
     * Holds one of the LINK_TYPE_* values; any other number read from JSON matches no case and
     * leaves both redirect holders empty.
     */
    public int linkType;
    public String title;
    public String content;
    public int businessid;
    public int version = 0;

    public WebRedirect mWebRedirect = new WebRedirect();
    public NativeRedirect mNativeRedirect = new NativeRedirect();
    public JSONObject linkContent;

    public CommonRedirectModel(JSONObject jsonObject) {
        title = jsonObject.optString("title", "");
        content = jsonObject.optString("content", "");
        linkType = jsonObject.optInt("linkType", LINK_TYPE_EMPTY);
        version = jsonObject.optInt("version", 0);
        // A missing businessid becomes -1, so it can be told apart from an explicit 0.
        businessid = jsonObject.optInt("businessid", -1);
        // This is null when the key is absent or not a JSON object, which is why each branch below
        // checks it before reading.
        linkContent = jsonObject.optJSONObject("linkContent");
        switch (linkType) {
            case LINK_TYPE_EMPTY:
                // do nothing
                break;
            case LINK_TYPE_WEB:
                if (linkContent != null) {
                    mWebRedirect = new WebRedirect();
                    mWebRedirect.url = linkContent.optString("url", "");
                }
                break;
            case LINK_TYPE_NATIVE:
                if (linkContent != null) {
                    mNativeRedirect = new NativeRedirect();
                    mNativeRedirect.type = linkContent.optInt("type", -1);
                    mNativeRedirect.jsonObject = linkContent;
                    // 4 matches NativeRedirect.NATIVE_LINK_MESSAGE_LIST; the event is logged while
                    // parsing, so it fires once for each model constructed with this type.
                    if (mNativeRedirect.type == 4) {
                        // 从push跳转到消息中心时埋点
                        TraceLog.addLogWithTab("theone_ppx_home16_ck");
                    }
                }
                break;
        }
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * The url defaults to "" when linkContent has no url key.
     */
    public class WebRedirect {
        public String url;

        public WebRedirect() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    /**
     * The type is -1 when linkContent has no type key; jsonObject keeps the whole linkContent so
     * consumers can read type-specific keys from it.
     */
    public class NativeRedirect {
        public static final int NATIVE_LINK_TYPE = 0x01;
        public static final int NATIVE_LINK_WALLET = 0x02;
        public static final int NATIVE_LINK_MALL = 0x03;
        public static final int NATIVE_LINK_MESSAGE_LIST = 0x04;
        public static final int NATIVE_TRY_DRIVER = 0x05;
        public static final int NATIVE_BUS = 0x07;
        public static final int NATIVE_LINK_SOFA = 0x08;
        public static final int NATIVE_LINK_SOFA_SUB_PAGE = 0x09;
        public int type;


        public String uiName;

        public JSONObject jsonObject;

        public NativeRedirect() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }
}
