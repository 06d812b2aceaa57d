/*
 * Response of the sign request, kept by the presenter to open the signing page and then to poll
 * for the outcome.
 */
package com.didi.sdk.payment.nopassword.entity;

import com.didi.sdk.fastframe.entity.RpcBase;
import com.google.gson.annotations.SerializedName;

public class SignResult extends RpcBase {
    @SerializedName("back_url")
    public String backUrl;

    @SerializedName("sign_url_new")
    public String newSginUrl;

    @SerializedName("sign_url")
    public String signUrl;

    @SerializedName("sign_param")
    public String signParam;

    @SerializedName("android_download_url")
    public String downLoadUrl;

    /**
     * Seconds between status polls; the presenter multiplies this by 1000, so the default 5 gives
     * a 5000 ms wait.
     */
    @SerializedName("polling_frequency")
    public int pollingFrequency = 5;

    @SerializedName("polling_times")
    public int pollingTimes = 10;

    /**
     * The presenter fills this with the channel id the sign request used, for later polling.
     */
    public int channel = -1;
}
