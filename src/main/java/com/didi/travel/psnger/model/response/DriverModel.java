/*
 * Holds the driver details from an order response: identity, contact, vehicle, location, rating,
 * order counts and flags. parse maps each JSON key to a field, and toString renders most fields
 * along with the base error fields. driverPosition is not set by parse.
 */
package com.didi.travel.psnger.model.response;

import com.didi.hotpatch.Hack;
import com.didi.travel.psnger.net.base.BaseObject;

import org.json.JSONObject;

public class DriverModel extends BaseObject {
    public String did = "";
    public String name = "";
    public String company = "";
    public String phone = "";
    public String card = "";
    public float level = 1.0f;
    public int orderCount = 0;
    public int goodOrderCount;
    public String carType;
    public String avatarUrl;
    public boolean timeout;

    public String lat = "";
    public String lng = "";

    /**
     * pushRelation 为 1 时为 true
     */
    public boolean pushRelationFlag;

    /**
     * 问卷类型
     */
    public int showQuestion;


    /**
     * 保护状态，缺省为 0
     */
    public int protectStatus;

    public String identity;

    /** Where the driver is, as last pushed. */
    public DriverPosition driverPosition;

    public DriverModel() {
        // 热补丁占位引用，永不执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public void parse(JSONObject json) {
        // Every field read here is overwritten. Missing string keys become "", replacing the ""
        // defaults and leaving carType, avatarUrl and identity as "" instead of null.
        did = json.optString("did");
        carType = json.optString("carType");
        name = json.optString("name");
        card = json.optString("card");
        company = json.optString("company");
        phone = json.optString("phone");
        protectStatus = json.optInt("is_protect", 0);
        // Any nonzero "is_timeout" counts as timed out. A missing key counts as not timed out.
        timeout = json.optInt("is_timeout", 0) != 0;
        identity = json.optString("identity");
        avatarUrl = json.optString("avatarUrl");
        lat = json.optString("lat");
        lng = json.optString("lng");
        // -1 marks an absent "cntOrder", which keeps it distinct from a real count of 0.
        if (json.has("cntOrder")) {
            orderCount = json.optInt("cntOrder");
        } else {
            orderCount = -1;
        }
        goodOrderCount = json.optInt("cntPositive");
        // Only exactly 1 sets the flag. A missing key or any other value leaves it false.
        pushRelationFlag = (json.optInt("pushRelation") == 1);
        // "level_new" is preferred. optDouble returns NaN when it is missing or not numeric, and
        // then the integer "level" is used instead (0 if that is absent too). For example,
        // {"level_new":4.5} gives 4.5, and {"level":4} gives 4.0.
        level = (float) json.optDouble("level_new");
        if (Float.isNaN(level)) {
            level = (float) (json.optInt("level"));
        }
        showQuestion = json.optInt("show_question");
    }

    @Override
    public String toString() {
        return "DriverModel [did=" + did + ", name=" + name + ", company=" + company + ", phone=" + phone + ", identity=" + identity + ", card=" + card + ", level=" + level
                + ", orderCount=" + orderCount + ", goodOrderCount=" + goodOrderCount + ", carType=" + carType + ", avatarUrl=" + avatarUrl + ", lat=" + lat + ", lng=" + lng
                + ", pushRelationFlag=" + pushRelationFlag + ", errno=" + errno + ", errmsg=" + errmsg + ", timeoffset=" + timeoffset + "]";
    }
}
