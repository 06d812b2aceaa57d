/*
 * Stores the common configuration in one SharedPreferences file, one key per setting, and reads it
 * back with defaults. A caller must run init with a Context before any other method, because every
 * accessor goes through prefs. Setters write with commit, so each one returns whether the write
 * reached storage; clear uses apply and reports nothing. Label lists and elder content are kept as
 * JSON text and parsed back with Gson when read. Text settings treat an empty stored value as
 * absent and return null.
 */
package com.didi.sdk.config.commonconfig.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.sdk.config.commonconfig.model.ElderContent;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.util.SingletonHolder;
import com.google.gson.Gson;

public class CommonConfigSp {
    /**
     * logger tag标签
     */
    private static final String TAG = "commoncfg-debug";

    private static final String STORE_NAME = "common_config_store";
    private static final String VERSION_KEY = "common_config_version";
    /**
     * Null until init runs, so any getter or setter called earlier throws NullPointerException.
     */
    SharedPreferences prefs;
    private Context context;
    private Logger logger = LoggerFactory.getLogger("CommonConfigSp");
    private CommonConfigSp() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public void init(Context context) {
        this.context = context;
        // Mode 0 is Context.MODE_PRIVATE, so this file is private to the app.
        prefs = this.context.getSharedPreferences(STORE_NAME, 0);
    }

    /**
     * Removes every key, the version included, so getVersion returns an empty string afterwards
     * and each getter falls back to its default. apply writes in the background and returns no
     * result.
     */
    public void clear() {
        SharedPreferences.Editor editor = prefs.edit();
        if (editor != null) {
            editor.clear();
            editor.apply();
        }
    }

    public static CommonConfigSp getInstance() {
        return SingletonHolder.getInstance(CommonConfigSp.class);
    }

    /**
     * 公共配置信息的版本
     * @param version version of common config
     * @return success to set version
     */
    public boolean setVersion(String version) {
        // A null editor yields false, and so does a failed commit. Every setter below follows this
        // pattern under its own key.
        SharedPreferences.Editor editor = prefs.edit();
        if (editor == null) {
            return false;
        }
        editor.putString(VERSION_KEY, version);
        // commit blocks until the write finishes. The next network fetch sends this value back, so
        // a failed write makes the server see the old version.
        return editor.commit();
    }

    public String getVersion() {
        // Returns an empty string when nothing has been saved or after clear, and that empty
        // string is then sent as the config version.
        return prefs.getString(VERSION_KEY, "");
    }

    /**
     * 数据保存到Sp文件
     * @param open
     *            true 表示打开分享开关; false 关闭分享开关
     * @return 返回保存结果 保存成功返回true; 保存失败返回false
     */
    public boolean setQqShareOpen(boolean open) {
        SharedPreferences.Editor editor = prefs.edit();
        boolean res;
        if (editor == null) {
            res = false;
        } else {
            editor.putBoolean("qq_share_open", open);
            res = editor.commit();
        }
        return res;
    }

    /**
     * Defaults to false, so QQ sharing stays off until a config has stored 1 for it. The Qzone and
     * Weibo getters work the same way.
     */
    public boolean getQqShareOpen() {
        return prefs.getBoolean("qq_share_open", false);
    }

    public boolean setQzoneShareOpen(boolean open) {
        SharedPreferences.Editor editor = prefs.edit();
        boolean res;
        if (editor == null) {
            res = false;
        } else {
            editor.putBoolean("qzone_share_open", open);
            res = editor.commit();
        }
        return res;
    }

    public boolean getQzoneShareOpen() {
        return prefs.getBoolean("qzone_share_open", false);
    }

    public boolean setWeiboShareOpen(boolean open) {
        SharedPreferences.Editor editor = prefs.edit();
        boolean res;
        if (editor == null) {
            res = false;
        } else {
            editor.putBoolean("weibo_share_open", open);
            res = editor.commit();
        }
        return res;
    }

    public boolean getWeiboShareOpen() {
        return prefs.getBoolean("weibo_share_open", false);
    }

    /**
     * Stores the text unchanged, and getTaxiLabels later parses it as JSON. Under
     * SharedPreferences rules a null value removes the key, which the getter then reports as null.
     */
    public boolean setTaxiLabels(String taxiLabels) {
        SharedPreferences.Editor editor = prefs.edit();
        boolean result;
        if (editor == null) {
            result = false;
        } else {
            editor.putString("str_taxi_labels", taxiLabels);
            result = editor.commit();
        }
        return result;
    }

    public boolean setComplainInfo(String complainInfo) {
        SharedPreferences.Editor editor = prefs.edit();
        boolean res;
        if (editor == null) {
            res = false;
        } else {
            // Null is stored as an empty string, which getComplainInfo turns back into null.
            complainInfo = (complainInfo == null) ? "" : complainInfo;
            editor.putString("str_complain_info", complainInfo);
            res = editor.commit();
        }
        return res;
    }

    public String getComplainInfo() {
        String complainInfo = prefs.getString("str_complain_info", "");
        // isEmpty covers both the missing-key default and a stored empty string, so callers get
        // null in either case.
        if (TextUtils.isEmpty(complainInfo)) {
            logger.infoEvent(TAG, TAG, "ComplainInfo is null");
            complainInfo = null;
        }
        return complainInfo;
    }

    public boolean setComplaintTip(String complaintTip) {
        SharedPreferences.Editor editor = prefs.edit();
        boolean res;
        if (editor == null) {
            res = false;
        } else {
            complaintTip = (complaintTip == null) ? "" : complaintTip;
            editor.putString("str_complaint_tip", complaintTip);
            res = editor.commit();
        }
        return res;
    }

    /**
     * Returns the stored text as written. CommonConfigStroe stores Gson output here, so this is
     * JSON text, not the bare tip.
     */
    public String getComplaintTip() {
        String complaintTip = prefs.getString("str_complaint_tip", "");
        if (TextUtils.isEmpty(complaintTip)) {
            com.didi.sdk.log.Logger.t(TAG).normalLog("str_complaint_tip is null");
            complaintTip = null;
        }
        return complaintTip;
    }

    public ElderContent getElderContent() {
        String elderContentJson = prefs.getString("elder_content_info", "");
        if (TextUtils.isEmpty(elderContentJson)) {
            com.didi.sdk.log.Logger.t(TAG).normalLog("elder_content_info is null");
            return null;
        } else {
            // Parses the JSON written by setElderContent. Gson throws if the stored text is not
            // valid JSON.
            return new Gson().fromJson(elderContentJson, ElderContent.class);
        }
    }

    public String[] getTaxiLabels() {
        String taxiLabelsJson = prefs.getString("str_taxi_labels", "");
        if (TextUtils.isEmpty(taxiLabelsJson)) {
            com.didi.sdk.log.Logger.t(TAG).normalLog("TaxiLabels is null");
            return null;
        } else {
            Gson gson = new Gson();
            // For example, ["a","b"] becomes a two-element array. A missing or empty value returns
            // null before any parsing.
            return gson.fromJson(taxiLabelsJson, String[].class);
        }
    }

    public boolean setTaxiPreLabels(String taxiPreLabels) {
        SharedPreferences.Editor editor = prefs.edit();
        boolean result;
        if (editor == null) {
            result = false;
        } else {
            editor.putString("str_taxi_pre_labels", taxiPreLabels);
            result = editor.commit();
        }
        return result;
    }

    public String[] getTaxiPreLabels() {
        String taxiPreLabelsJson = prefs.getString("str_taxi_pre_labels", "");
        if (TextUtils.isEmpty(taxiPreLabelsJson)) {
            com.didi.sdk.log.Logger.t(TAG).normalLog("preTaxiLabels is null");
            return null;
        } else {
            Gson gson = new Gson();
            // Parses the text the same way getTaxiLabels does, but reads the key written by
            // setTaxiPreLabels.
            return gson.fromJson(taxiPreLabelsJson, String[].class);
        }
    }

    public boolean setCarLabels(String carLabels) {
        SharedPreferences.Editor editor = prefs.edit();
        boolean result;
        if (editor == null) {
            result = false;
        } else {
            editor.putString("str_car_labels", carLabels);
            result = editor.commit();
        }
        return result;
    }

    public String[] getCarLabels() {
        String carLabelsJson = prefs.getString("str_car_labels", "");
        if (TextUtils.isEmpty(carLabelsJson)) {
            com.didi.sdk.log.Logger.t(TAG).normalLog("CarLabels is null");
            return null;
        } else {
            Gson gson = new Gson();
            // Parses the text the same way getTaxiLabels does, but reads the key written by
            // setCarLabels.
            return gson.fromJson(carLabelsJson, String[].class);
        }
    }

    /**
     * Stores the balance exactly as given. CommonConfigStroe passes the config's limit multiplied
     * by 100.
     */
    public boolean setPayWarningBalance(int balance) {
        SharedPreferences.Editor editor = prefs.edit();
        boolean result;
        if (editor == null) {
            result = false;
        } else {
            editor.putInt("pay_warning_balance", balance).commit();
            result = editor.commit();
        }
        return result;
    }

    /**
     * Returns the caller's default when the key is absent. That happens after clear whenever the
     * latest config held no positive limit.
     */
    public int getPayWarningBalance(int defaultValue) {
        return prefs.getInt("pay_warning_balance", defaultValue);
    }

    public boolean setPollInterval(int pollInterval) {
        SharedPreferences.Editor editor = prefs.edit();
        boolean result;
        if (editor == null) {
            result = false;
        } else {
            editor.putInt("poll_interval", pollInterval).commit();
            result = editor.commit();
        }
        return result;
    }

    /**
     * Returns the caller's default only when nothing is stored. CommonConfigStroe writes this key
     * on every save, even when the value is 0.
     */
    public int getPollInterval(int defaultValue) {
        return prefs.getInt("poll_interval", defaultValue);
    }

    public boolean setCoorInterval(int coorInterval) {
        SharedPreferences.Editor editor = prefs.edit();
        boolean result;
        if (editor == null) {
            result = false;
        } else {
            editor.putInt("coor_interval", coorInterval).commit();
            result = editor.commit();
        }
        return result;
    }

    public int getCoorInterval(int defaultValue) {
        return prefs.getInt("coor_interval", defaultValue);
    }

    public boolean setPayCheckingBalance(int balance) {
        SharedPreferences.Editor editor = prefs.edit();
        boolean result;
        if (editor == null) {
            result = false;
        } else {
            editor.putInt("pay_checking_balance", balance).commit();
            result = editor.commit();
        }
        return result;
    }

    public int getPayCheckingBalance(int defaultValue) {
        return prefs.getInt("pay_checking_balance", defaultValue);
    }

    /**
     * Returns 10 when no frequency has been stored.
     */
    public int getNearbyDriversFrequency() {
        return prefs.getInt("nearby_drivers_frequency", 10);
    }

    public boolean setNearbyDriversFrequency(int frequency) {
        SharedPreferences.Editor editor = prefs.edit();
        boolean result;
        if (editor == null) {
            result = false;
        } else {
            editor.putInt("nearby_drivers_frequency", frequency).commit();
            result = editor.commit();
        }
        return result;
    }

    public boolean setTaxiWaitCountDownBubbleInfo(String bubbleInfo) {
        SharedPreferences.Editor editor = prefs.edit();
        boolean result;
        if (editor == null) {
            result = false;
        } else {
            editor.putString("taxi_wait_countdown_bubble_info", bubbleInfo);
            result = editor.commit();
        }
        return result;
    }

    /**
     * Takes JSON text, and getElderContent parses it back into ElderContent.
     */
    public boolean setElderContent(String content) {
        SharedPreferences.Editor editor = prefs.edit();
        boolean result;
        if (editor == null) {
            result = false;
        } else {
            editor.putString("elder_content_info", content);
            result = editor.commit();
        }
        return result;
    }
    /**
     * Returns the raw JSON object text copied from the response, or the caller's default when none
     * was stored.
     */
    public String getTaxiWaitCountDownBubbleInfo(String defaultValue) {
        return prefs.getString("taxi_wait_countdown_bubble_info", defaultValue);
    }
}
