package com.didi.travel.psnger.model.response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A way to pay the ended trip: its mode, name, icon, link and texts; paymentExtMsg is JSON text
 * that may carry a warning.
 */
public class NextFeeDetailPayment implements Serializable {
    public int paymentMode;
    public String paymentName;
    public String paymentIconUrl;
    public String paymentActUrl;
    public String paymentExtMsg;
    public String paymentWarnMsg;

    public void parse(JSONObject obj) {
        paymentMode = obj.optInt("payment_mode");
        paymentName = obj.optString("payment_name");
        paymentIconUrl = obj.optString("icon_url");
        paymentActUrl = obj.optString("act_url");
        paymentExtMsg = obj.optString("extra_msg");
        paymentWarnMsg = obj.optString("warn_msg");
    }

    /**
     * Takes the warning from paymentExtMsg (JSON text) when it names one.
     */
    public void parseWarnMsg() {
        if (paymentExtMsg == null || paymentExtMsg.length() == 0) {
            return;
        }
        try {
            String warn = new JSONObject(paymentExtMsg).optString("warn_msg");
            if (warn.length() > 0) {
                paymentWarnMsg = warn;
            }
        } catch (JSONException e) {
            // Not JSON: no warning.
        }
    }
}
