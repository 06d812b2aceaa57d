package com.didi.travel.psnger.model.response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One line of a fee list: its id, type (1005 the voucher in use, 1011 paid by the company),
 * label, value, colour and link; extraInfo is JSON text with more about it (the company's
 * payment mode).
 */
public class NextRealtimeFeeItem implements Serializable {
    public String feeId;
    public int feeType;
    public String feeLabel;
    public String feeValue;
    public int feeCust;
    public String feeColor;
    public String feeUrl;
    public String extraInfo;
    public String paymentMode = "";

    public void parse(JSONObject obj) {
        feeId = obj.optString("fee_id");
        feeType = obj.optInt("fee_type");
        feeLabel = obj.optString("fee_label");
        feeValue = obj.optString("fee_value");
        feeCust = obj.optInt("fee_cust");
        feeColor = obj.optString("fee_color");
        feeUrl = obj.optString("fee_url");
        extraInfo = obj.optString("extra_info");
    }

    /**
     * Reads the payment mode from extraInfo (JSON text).
     */
    public void parseExtraInfo() {
        if (extraInfo == null || extraInfo.length() == 0) {
            return;
        }
        try {
            paymentMode = new JSONObject(extraInfo).optString("payment_mode", paymentMode);
        } catch (JSONException e) {
            // Not JSON: no more about the fee.
        }
    }
}
