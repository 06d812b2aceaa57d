/*
 * Holds the business, require level and combo type of one order selection, and toJson turns them
 * into a JSON object with snake_case keys.
 */
package com.didi.onecar.business.car.model;

import org.json.JSONObject;

public class ComboOrderParams {
    public int businessId;
    public int requireLevel;
    public int comboType;
    // 是否默认
    public boolean isDefault;

    public JSONObject toJson() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("business_id", businessId);
            jo.put("require_level", requireLevel);
            jo.put("combo_type", comboType);
            // The flag is written as an integer, so true becomes 1, not as a JSON boolean.
            jo.put("is_default", isDefault ? 1 : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo;
    }
}
