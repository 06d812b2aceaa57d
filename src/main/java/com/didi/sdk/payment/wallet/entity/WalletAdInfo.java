/*
 * Serializable holder for an ad's link and image, which Gson fills from the "url" and "image"
 * fields.
 */
package com.didi.sdk.payment.wallet.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WalletAdInfo implements Serializable {
    @SerializedName("url")
    public String url;
    @SerializedName("image")
    public String image;
}
