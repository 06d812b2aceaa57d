/*
 * Keeps the order business's settings in one private SharedPreferences file and reads each back
 * with a default. Every getter and setter goes through prefs(), which uses the context given to
 * init or else the application context from BizContext. With neither context, reads return their
 * defaults and writes are dropped, so calling init early keeps values from being lost.
 */
package com.didi.travel.psnger.store;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.didi.travel.psnger.global.BizContext;

import org.json.JSONObject;

/**
 * The order business's settings kept on the device: the car config (its version, the order status
 * poll interval, the web pages it names, the car levels), the carpool guide, the operation data
 * area and version, the security token and plain values by key. Read before init with no
 * context, a setting gives its default.
 */
public class DDTravelConfigStore {

    /**
     * The name of the preferences file; changing it leaves every value saved so far unreachable.
     */
    private static final String PREFS = "ddtravel_config";

    /** Seconds between two order status requests while waiting for a driver. */
    static final String KEY_ORDER_STATUS_INTERVAL = "order_status_interval";
    static final String KEY_CAR_CONFIG_VERSION = "car_config_version";
    static final String KEY_LAST_APP_VERSION = "last_app_version_name";
    static final String KEY_ESTIMATE_PRICE_URL = "estimate_price_url";
    static final String KEY_CANCEL_TRIP_URL = "cancel_trip_url";
    static final String KEY_CANCEL_TRIP_RULE_URL = "cancel_trip_rule_url";
    static final String KEY_CPF_AUTH_URL = "cpf_auth_h5_url";
    static final String KEY_DRIVER_INFO_URL = "driver_info_h5_url";
    static final String KEY_CAR_LEVEL_TYPE = "car_level_type_";
    static final String KEY_MIS_AREA = "mis_operation_area";
    static final String KEY_MIS_DB_VERSION = "mis_operation_db_version";
    static final String KEY_A3_TOKEN = "a3_token_encrypt";
    static final String KEY_CARPOOL_GUIDE_FROM_API = "carpool_newer_guide_show";
    static final String KEY_CARPOOL_GUIDE_TITLE1 = "carpool_guide_title1";
    static final String KEY_CARPOOL_GUIDE_TITLE2 = "carpool_guide_title2";
    static final String KEY_CARPOOL_GUIDE_DESC = "carpool_guide_desc";
    static final String KEY_CARPOOL_GUIDE_IMG = "carpool_guide_img";
    static final String KEY_CARPOOL_GUIDE_BUTTON = "carpool_guide_button";

    /**
     * Used both when the interval was never stored and when the stored value is not positive.
     */
    static final int DEFAULT_ORDER_STATUS_INTERVAL = 5;

    private static final DDTravelConfigStore INSTANCE = new DDTravelConfigStore();

    private Context context;

    public static DDTravelConfigStore getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        context = application;
    }

    private SharedPreferences prefs() {
        // Resolved on each call, so a context from init takes effect for every later read and
        // write.
        Context c = context != null ? context : BizContext.getApplicationContext();
        return c != null ? c.getSharedPreferences(PREFS, Context.MODE_PRIVATE) : null;
    }

    private String getString(String key, String defaultValue) {
        SharedPreferences prefs = prefs();
        // Without a context this returns defaultValue, which may be null for the URL getters.
        return prefs != null ? prefs.getString(key, defaultValue) : defaultValue;
    }

    private int getInt(String key, int defaultValue) {
        SharedPreferences prefs = prefs();
        return prefs != null ? prefs.getInt(key, defaultValue) : defaultValue;
    }

    private void putString(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // apply updates the in-memory values at once and writes the file in the background.
            // Each put opens its own editor, so several puts are separate writes.
            prefs.edit().putString(key, value).apply();
        }
    }

    private void putInt(String key, int value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putInt(key, value).apply();
        }
    }

    /* ---------- plain values ---------- */

    public int getIntValue(String key) {
        // Gives 0 for a missing key. SharedPreferences throws ClassCastException if the key holds
        // a value of another type.
        return getInt(key, 0);
    }

    public void setIntValue(String key, int value) {
        putInt(key, value);
    }

    public String getStrValue(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    /* ---------- car config ---------- */

    public int getOrderStatusIntervalTime() {
        int seconds = getInt(KEY_ORDER_STATUS_INTERVAL, DEFAULT_ORDER_STATUS_INTERVAL);
        // A stored 0 or -3 gives 5, and a key that was never stored also gives 5, so callers
        // always get a positive number of seconds.
        return seconds > 0 ? seconds : DEFAULT_ORDER_STATUS_INTERVAL;
    }

    public int getCarConfigVersion() {
        return getInt(KEY_CAR_CONFIG_VERSION, 0);
    }

    public void setCarConfigVersion(int version) {
        putInt(KEY_CAR_CONFIG_VERSION, version);
    }

    public String getLastAppVersionName() {
        return getString(KEY_LAST_APP_VERSION, "");
    }

    public void setLastAppVersionName(String versionName) {
        putString(KEY_LAST_APP_VERSION, versionName);
    }

    /**
     * The car level of a car type, 0 when the config names none.
     */
    public int getCarLevelType(int carTypeId) {
        // The key is the prefix plus the id, so car type 7 is read from "car_level_type_7".
        return getInt(KEY_CAR_LEVEL_TYPE + carTypeId, 0);
    }

    /**
     * Keeps the web pages the car config answer names, each under its own key.
     */
    public void setCarConfigUrls(JSONObject config) {
        // Only the keys present in config are written; a key missing from the answer keeps its
        // earlier saved value. config must not be null.
        for (String key : new String[]{KEY_ESTIMATE_PRICE_URL, KEY_CANCEL_TRIP_URL, KEY_CANCEL_TRIP_RULE_URL, KEY_CPF_AUTH_URL, KEY_DRIVER_INFO_URL}) {
            if (config.has(key)) {
                putString(key, config.optString(key));
            }
        }
    }

    public String getEstimatePriceUrl() {
        // Null until a car config answer has named this page.
        return getString(KEY_ESTIMATE_PRICE_URL, null);
    }

    public String getCancelTripURL() {
        return getString(KEY_CANCEL_TRIP_URL, null);
    }

    public String getCancelTripRuleURL() {
        return getString(KEY_CANCEL_TRIP_RULE_URL, null);
    }

    public String getCpfAuthH5Url() {
        return getString(KEY_CPF_AUTH_URL, null);
    }

    public String getDriverInfoh5url() {
        return getString(KEY_DRIVER_INFO_URL, null);
    }

    /* ---------- operation data ---------- */

    public int getMisOperationArea() {
        // -1 stands for "never stored", so callers can tell it apart from a real area 0.
        return getInt(KEY_MIS_AREA, -1);
    }

    public void setMisOperationArea(int area) {
        putInt(KEY_MIS_AREA, area);
    }

    public String getMisOperationDBVersion() {
        return getString(KEY_MIS_DB_VERSION, "");
    }

    public void setMisOperationDBVersion(String version) {
        putString(KEY_MIS_DB_VERSION, version);
    }

    /* ---------- security token ---------- */

    public String getA3TokenEncrypt() {
        return getString(KEY_A3_TOKEN, "");
    }

    public void setA3TokenEncrypt(String token) {
        putString(KEY_A3_TOKEN, token);
    }

    /* ---------- carpool guide ---------- */

    public void setCarpoolNewerGuideShowFromAPI(boolean show) {
        // Kept as 1 or 0 in an int preference rather than a boolean.
        putInt(KEY_CARPOOL_GUIDE_FROM_API, show ? 1 : 0);
    }

    public void setCarPoolGuideTitle1(String text) {
        putString(KEY_CARPOOL_GUIDE_TITLE1, text);
    }

    public void setCarPoolGuideTitle2(String text) {
        putString(KEY_CARPOOL_GUIDE_TITLE2, text);
    }

    public void setCarPoolGuideDescription(String text) {
        putString(KEY_CARPOOL_GUIDE_DESC, text);
    }

    public void setCarPoolGuideImgUrl(String url) {
        putString(KEY_CARPOOL_GUIDE_IMG, url);
    }

    public void setCarPoolGuideButtonStr(String text) {
        putString(KEY_CARPOOL_GUIDE_BUTTON, text);
    }
}
