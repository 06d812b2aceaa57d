/*
 * Gson model of one POI entry that pairs an RpcPoiBaseInfo with an RpcRecSugPoiExtendInfo. It
 * holds child entries of the same type in sub_poi_list, so entries can nest several levels deep.
 */
package com.sdk.poibase.model.recsug;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class RpcRecSugPoi implements Serializable {

    @SerializedName("base_info")
    public RpcPoiBaseInfo base_info;
    @SerializedName("extend_info")
    public RpcRecSugPoiExtendInfo extend_info;
    /**
     * Each child carries its own base info, extend info and sub list.
     */
    @SerializedName("sub_poi_list")
    public ArrayList<RpcRecSugPoi> sub_poi_list;

    public RpcRecSugPoi() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public String toString() {
        // Null fields print as "null", and each child is printed through the list's own toString.
        return "{" +
                "base_info=" + base_info +
                ", extend_info=" + extend_info +
                ", sub_poi_list=" + sub_poi_list +
                '}';
    }
}
