package com.didi.sdk.sidebar.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A label the side bar config gives one of the fixed entries ("order", "wallet",
 * "customerService", "setting"), shown beside its name.
 */
public class Description implements Serializable {
    @SerializedName("entranceId")
    private String mEntranceId;
    @SerializedName("desc")
    private String mDesc;

    public String getEntranceId() {
        return mEntranceId;
    }

    public String getDesc() {
        return mDesc;
    }
}
