package com.didi.sdk;

import android.content.res.Resources;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * App-wide constants.
 */
public final class Constant {
    private Constant() {
    }

    /** The WeChat open-platform app id the car payments register with (set in the build). */
    public static final String WEIXIN_CAR_APP_ID = "wx_car_app_id";

    /** Key of the request signatures; this build has none of its own. */
    public static final String SIGN_KEY = "";

    /** Folder (under the storage root) of the network trace log. */
    public static final String NET_LOG_DIR = "didi/netlog";

    /** The screen size, "width*height" in pixels, sent with config requests. */
    public static final String SCREEN_PIXELS = Resources.getSystem().getDisplayMetrics().widthPixels + "*"
            + Resources.getSystem().getDisplayMetrics().heightPixels;

    /** The business ids (products) the app offers. */
    public static final String[] BUSINESS_IDS = {"flash", "premium", "firstclass", "unitaxi", "sofa", "driverservice"};

    /** Server product type (as text) to the business id it belongs to. */
    public static final Map<String, String> ENCODED_BUSINESS_ID_MAP;

    static {
        Map<String, String> map = new HashMap<String, String>();
        map.put("260", "flash");
        map.put("258", "premium");
        map.put("276", "firstclass");
        map.put("307", "unitaxi");
        map.put("273", "sofa");
        map.put("261", "driverservice");
        map.put("316", "guarana");
        map.put("327", "99taxi");
        map.put("326", "top");
        ENCODED_BUSINESS_ID_MAP = Collections.unmodifiableMap(map);
    }

    /**
     * The business id of a server product type (as text, e.g. "260" gives "flash"); null when the
     * type is unknown.
     */
    public static String getBusinessIdByProductType(String productType) {
        return productType == null ? null : ENCODED_BUSINESS_ID_MAP.get(productType);
    }
}
