/*
 * Holds the errno code and errmsg text returned for a recorded POI click;
 * ISelectAddressModel.recordClickPoi hands this object to its callback.
 */
package com.didi.sdk.address.address.model;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecordClickPoiResult implements Serializable {
    @SerializedName("errno")
    public int errno;

    @SerializedName("errmsg")
    public String errmsg;

    public RecordClickPoiResult() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
