/*
 * Wraps one private SharedPreferences file with typed getters and setters. The file is "onecar"
 * unless the second constructor names another one. Byte arrays are stored as Base64 strings.
 * Fixed-key flags record whether guides, tips and the coupon dialog were shown or confirmed. All
 * writes use apply, except setConfirmTipFlag, which uses commit.
 */
package com.didi.onecar.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

public class PreferenceStore {
    private final Context context;
    private final SharedPreferences preferences;


    /**
     * Key read and written only by the coupon dialog flag methods below.
     */
    private static final String COUPON_DIALOG_SHOWED_KEY = "coupon_dialog_showed";

    public PreferenceStore(Context context) {
        this.context = context;
        this.preferences = this.context.getSharedPreferences("onecar", Context.MODE_PRIVATE);
    }


    /**
     * `amendment` is used as the preferences file name, so stores with different names keep
     * separate keys.
     */
    public PreferenceStore(Context context, String amendment) {
        this.context = context;
        this.preferences = this.context.getSharedPreferences(amendment, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return this.preferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return this.preferences.getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return this.preferences.getBoolean(key, defValue);
    }

    public String getString(String key, String defValue) {
        return this.preferences.getString(key, defValue);
    }

    /**
     * Returns null when the key is absent. A stored value that is not valid Base64 makes
     * Base64.decode throw IllegalArgumentException.
     */
    public byte[] getBytes(String key) {
        byte[] result = null;
        String content = this.getString(key, null);
        if (content != null) {
            result = Base64.decode(content, Base64.DEFAULT);
        }
        return result;
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putInt(key, value);
        // apply updates memory at once and writes to disk in the background. A read straight after
        // this sees the new value.
        editor.apply();
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void putBytes(String key, byte[] value) {
        // DEFAULT encoding may insert line breaks. getBytes decodes with the same flag, so the
        // bytes read back match the bytes written.
        String base64 = Base64.encodeToString(value, Base64.DEFAULT);
        this.putString(key, base64);
    }


    public void remove(String key) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Removes every key in this file, including all the flags below.
     */
    public void clear() {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.clear();
        editor.apply();
    }

    public void setConfirmTipFlag(boolean tipFlag) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("set_confirm_tip_flag", tipFlag);
        // commit writes to disk synchronously and blocks the calling thread, unlike the apply used
        // by the other setters.
        editor.commit();
    }

    public boolean getConfirmTipFlag() {
        return preferences.getBoolean("set_confirm_tip_flag", false);
    }

    public void setNewUserGuide(boolean isShow) {
        putBoolean("set_new_user_guide", isShow);
    }

    public boolean isNewUserGuide() {
        return preferences.getBoolean("set_new_user_guide", false);
    }

    public void setRegularTaxiGuideShown(boolean showed) {
        putBoolean("set_regular_taxi_guide_has_show", showed);
    }

    public boolean isRegularTaxiGuideShown() {
        return getBoolean("set_regular_taxi_guide_has_show", false);
    }

    public void setPinOperationTipsShown(boolean isShown) {
        putBoolean("set_pin_operation_tips_has_show", isShown);
    }

    public boolean isPinOperationTipsShown(){
        return getBoolean("set_pin_operation_tips_has_show", false);
    }
    
    public boolean isCouponDialogShowed() {
        return getBoolean(COUPON_DIALOG_SHOWED_KEY, false);
    }
    
    /**
     * There is no setter that resets this flag to false. Only remove or clear can undo it.
     */
    public void setCouponDialogShowed() {
        putBoolean(COUPON_DIALOG_SHOWED_KEY, true);
    }

}
