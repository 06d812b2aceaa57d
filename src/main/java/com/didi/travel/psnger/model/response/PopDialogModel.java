/*
 * Reads an overlay dialog's title, main text, tip and display count from a JSON object.
 */
package com.didi.travel.psnger.model.response;

import com.didi.travel.psnger.net.base.BaseObject;

import org.json.JSONObject;

/**
 * 蒙层弹窗Model
 */

public class PopDialogModel extends BaseObject {

    /* 蒙层标题 */
    public String popTitle;

    /* 蒙层主文案 */
    public String popContent;

    /* 蒙层提示 */
    public String popTips;

    /* 弹窗出现的次数 */
    public int popTimes;

    public PopDialogModel(){}

    @Override
    protected void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // Unlike the null-guarded parsers, a null jsonObject throws NullPointerException here;
        // absent keys give empty strings and a popTimes of 0.
        popTitle = jsonObject.optString("pop_title");
        popContent = jsonObject.optString("pop_content");
        popTips = jsonObject.optString("pop_tip");
        popTimes = jsonObject.optInt("pop_times");
    }
}
