/*
 * Holds the extend info Gson reads for a POI entry: a count, a raw tag, refer, operation type,
 * logo URL, business district and distance, each mapped by @SerializedName to a JSON key of the
 * same name.
 */
package com.sdk.poibase.model.recsug;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RpcRecSugPoiExtendInfo implements Serializable {

    /**
     * Stays 0 when the JSON has no count key.
     */
    @SerializedName("count")
    public int count;
    @SerializedName("rawtag")
    public String rawtag;
    @SerializedName("refer")
    public String refer;
    @SerializedName("operation_type")
    public String operation_type;
    @SerializedName("pre_logo_url")
    public String pre_logo_url;
    @SerializedName("business_district")
    public String business_district;

    /**
     * Kept as a String rather than a number.
     */
    @SerializedName("distance")
    public String distance;

    public RpcRecSugPoiExtendInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public String toString() {
        // Each string is wrapped in single quotes, so a null one prints as 'null'.
        return "{" +
                "count=" + count +
                ", rawtag='" + rawtag + '\'' +
                ", refer='" + refer + '\'' +
                ", operation_type='" + operation_type + '\'' +
                ", pre_logo_url='" + pre_logo_url + '\'' +
                ", business_district='" + business_district + '\'' +
                ", distance='" + distance + '\'' +
                '}';
    }
}
