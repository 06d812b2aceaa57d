/*
 * Carries dynamic-pricing data from a response: the surcharge type, multiplier, amount, expiry,
 * driver and passenger counts, and the original multiplier. parse fills these fields after the
 * base parse.
 */
package com.didi.travel.psnger.model.response;

import com.didi.hotpatch.Hack;
import com.didi.travel.psnger.net.base.BaseObject;

import org.json.JSONObject;

public class DynamicPriceInfo extends BaseObject {

    public int type; // 加价方式
    public double times; // 加价倍率
    public int amount; // 加价金额
    public int expire; // 过期时间
    public int supply_num; // 司机数
    public int demand_num; // 乘客数

    public double origin_times; // 原始倍率

    public DynamicPriceInfo() {
        // 热补丁占位引用，永不执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        if (null != jsonObject) {
            type = jsonObject.optInt("type");
            // times and origin_times become NaN when missing, because optDouble returns NaN. The
            // int fields default to 0 instead, so a missing value can't be told apart from 0.
            times = jsonObject.optDouble("times");
            amount = jsonObject.optInt("amount");
            expire = jsonObject.optInt("expire");
            supply_num = jsonObject.optInt("supply_num");
            demand_num = jsonObject.optInt("demand_num");
            origin_times = jsonObject.optDouble("origin_times");
        }
    }

}
