/*
 * A lazily created singleton that builds the query suffix for web help pages. The suffix holds the
 * encoded login token, order id, location, entry and city id. setEntry must set entry above zero
 * before buildCustomParams, or that method returns an empty string. reset zeroes the entry and
 * drops the instance, so the next getInstance creates a fresh one.
 */
package com.didi.onecar.business.car.support;

import android.content.Context;

import com.didi.one.login.LoginFacade;
import com.didi.onecar.location.LocationHelper2;
import com.didi.onecar.util.Logger2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * webview 参数构建
 */
public class WebParamsManager {

    /**
     * Public and not final, so outside code can also replace it or set it to null; getInstance
     * recreates it when null.
     */
    public static WebParamsManager instance;

    public static final int ENTRY_TYPE_1 = 1;
    public static final int ENTRY_TYPE_2 = 2;
    public static final int ENTRY_TYPE_3 = 3;
    public static final int ENTRY_TYPE_4 = 4;
    public static final int ENTRY_TYPE_5 = 5;
    public static final int ENTRY_TYPE_6 = 6;

    private int entry;

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized WebParamsManager getInstance() {
        if (instance == null) {
            instance = new WebParamsManager();
        }
        return instance;
    }

    private WebParamsManager() {

    }

    public void setEntry(int en) {
        entry = en;
    }

    public String buildCustomParams(Context context, String oid) {
        try {
            // The token is URL-encoded as UTF-8; the other values are joined without encoding.
            String tokenParam = "&token=" + URLEncoder.encode(LoginFacade.getToken(), "utf-8");
            String otherParams = "&oid=" + oid
                    + "&lat=" + LocationHelper2.getInstance().getLatitude(context.getApplicationContext())
                    + "&lng=" + LocationHelper2.getInstance().getLongitude(context.getApplicationContext())
                    + "&entry=" + entry
                    + "&city_id=" + LocationHelper2.getInstance().getCityId2();
            String data = tokenParam + otherParams;
            // 日志中隐藏token
            Logger2.log("compain customparams=&token=***" + otherParams);
            // The string is built and logged for any entry, but returned only when entry is
            // positive; for example, entry 3 gives "&token=...&oid=...&entry=3&city_id=...".
            if (entry > 0) {
                return data;
            }
        } catch (UnsupportedEncodingException e) {
            // Encoding failure falls through to the empty-string return below.
            e.printStackTrace();
        }
        return "";
    }

    public void reset() {
        entry = 0;
        instance = null;
    }
}
