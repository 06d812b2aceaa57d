package com.sdk.poibase.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * What every answer of the poi service carries: errno (0 is success) and its message.
 */
public class HttpResultBase implements Serializable {

    @SerializedName("errno")
    public int errno;

    @SerializedName("errmsg")
    public String errmsg;
}
