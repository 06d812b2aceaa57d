/*
 * Gson model of two polling settings. @SerializedName binds them to snake_case JSON keys, so
 * renaming the Java fields does not change the keys, and a missing key leaves its int at 0.
 */
package com.didi.sdk.payment.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExtraValueMap implements Serializable {

    @SerializedName("polling_query_interval")
    public int pollingQueryInterval;

    @SerializedName("polling_query_times")
    public int pollingQueryTimes;

    @Override
    public String toString() {
        return "ExtraValueMap{" +
                "pollingQueryInterval='" + pollingQueryInterval + '\'' +
                ", pollingQueryTimes='" + pollingQueryTimes + '\'' +
                '}';
    }
}
