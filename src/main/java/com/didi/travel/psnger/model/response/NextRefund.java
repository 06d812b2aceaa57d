/*
 * Copies four refund keys from a JSON object into public fields; a null object leaves them at 0
 * and null, and missing keys give 0 or an empty string.
 */
package com.didi.travel.psnger.model.response;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A refund of the order: its status, title, tip and link.
 */
public class NextRefund implements Serializable {
    public int mRefundStatus;
    public String mRefundTitle;
    public String mRefundTip;
    public String mRefundLink;

    public void parse(JSONObject obj) {
        if (obj == null) {
            return;
        }
        mRefundStatus = obj.optInt("refund_status");
        mRefundTitle = obj.optString("refund_title");
        mRefundTip = obj.optString("refund_tip");
        mRefundLink = obj.optString("refund_link");
    }
}
