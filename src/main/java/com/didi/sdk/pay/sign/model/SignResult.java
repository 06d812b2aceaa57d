package com.didi.sdk.pay.sign.model;

import com.didi.sdk.pay.base.PayBaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The answer of a sign request (withholdSign): where the passenger signs and how the result is
 * polled.
 */
public class SignResult extends PayBaseResponse implements Serializable {

    @SerializedName("sign_url")
    public String signUrl;

    @SerializedName("sign_url_new")
    public String newSginUrl;

    @SerializedName("sign_param")
    public String signParam;

    @SerializedName("android_download_url")
    public String downLoadUrl;

    /**
     * Seconds between two sign polls.
     */
    @SerializedName("polling_frequency")
    public int pollingFrequency = 5;

    /**
     * How many times the sign result is polled.
     */
    @SerializedName("polling_times")
    public int pollingTimes = 10;
}
