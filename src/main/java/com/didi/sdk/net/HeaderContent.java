/*
 * Serializable holder for header values, which Gson maps to and from the JSON keys lang,
 * app_timeout_ms, currency and Cityid.
 */
package com.didi.sdk.net;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HeaderContent implements Serializable {

    /**
     * A fixed value keeps Java serialization of stored instances readable as long as the fields
     * stay the same.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("lang")
    private String lang;

    @SerializedName("app_timeout_ms")
    private long appTimeout;

    @SerializedName("currency")
    private String currency;

    /**
     * The JSON key uses the exact casing Cityid. cityId has a setter but no getter, yet Gson still
     * writes it because it reads fields directly.
     */
    @SerializedName("Cityid")
    private int cityId;

    public HeaderContent() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public long getAppTimeout() {
        return appTimeout;
    }

    public void setAppTimeout(long appTimeout) {
        this.appTimeout = appTimeout;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }
}
