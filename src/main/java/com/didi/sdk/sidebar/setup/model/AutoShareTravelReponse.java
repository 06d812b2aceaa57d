/*
 * Holds a response whose JSON keys map to fields through Gson's @SerializedName. errno comes from
 * "errno" and the parsed AutoShareTravelState comes from "result"; result stays null when that key
 * is absent.
 */
package com.didi.sdk.sidebar.setup.model;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AutoShareTravelReponse implements Serializable {
    @SerializedName("errno")
    public int errno;
    @SerializedName("result")
    public AutoShareTravelState result;

    public AutoShareTravelReponse() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

}
