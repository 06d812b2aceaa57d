package com.didi.travel.psnger.model.response;

import com.didi.travel.psnger.net.base.BaseObject;

import org.json.JSONObject;

/**
 * The package of a chartered car: its id, name, hours and distance it includes, and price.
 */
public class CharteredComboInfo extends BaseObject {
    public int comboId;
    public String comboName;
    public int time;
    public int distance;
    public String price;

    @Override
    public void parse(JSONObject obj) {
        super.parse(obj);
        if (obj == null) {
            return;
        }
        comboId = obj.optInt("combo_id");
        comboName = obj.optString("combo_name");
        time = obj.optInt("time");
        distance = obj.optInt("distance");
        price = obj.optString("price");
    }
}
