/*
 * Gson-mapped tip settings: a comma-separated string of tip values, plus a type that marks them as
 * fixed amounts (the default) or percentages. getTipsArray splits the string on first use and
 * caches the result.
 */
package com.didi.onecar.component.tips.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class TipsData {

    private final static String SEPARATOR = ",";
    public final static String TYPE_PERCENT = "percent"; // 按消费金额的百分比
    public final static String TYPE_AMOUNT = "amount"; // 按固定金额

    public TipsData() {
    }

    @SerializedName(value = "tips")
    public String tips;

    @SerializedName(value = "type")
    public String type = TYPE_AMOUNT;

    private String[] tipsArray;

    public String[] getTipsArray() {
        String[] result = null;
        if (tipsArray != null) {
            result = tipsArray;
        } else if (!TextUtils.isEmpty(tips)) {
            String[] temp = tips.split(SEPARATOR);
            // Only a split of exactly three parts is cached and returned. For example, "5,10,20"
            // gives three items, while "5,10" returns null and is split again on every call.
            if (temp != null && temp.length == 3) {
                setTipsArray(temp);
                result = tipsArray;
            }
        }
        return result;
    }

    public void setTipsArray(String[] array) {
        tipsArray = array;
    }

    public boolean isAmountType() {
        return TYPE_AMOUNT.equals(type);
    }

}
