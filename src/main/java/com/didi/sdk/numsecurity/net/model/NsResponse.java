package com.didi.sdk.numsecurity.net.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The config service's answer: errno 0 and the user's settings.
 */
public class NsResponse implements Serializable {
    @SerializedName("errno")
    public int errno;

    @SerializedName("errmsg")
    public String errmsg;

    @SerializedName("data")
    public NsNetConfig data;
}
