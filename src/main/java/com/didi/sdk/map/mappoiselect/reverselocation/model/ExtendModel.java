/*
 * Serializable Gson model that holds the JSON "special_list" value as a raw string.
 */
package com.didi.sdk.map.mappoiselect.reverselocation.model;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExtendModel implements Serializable {

    /**
     * Gson fills this field from the JSON key special_list; no further parsing is done here.
     */
    @SerializedName("special_list")
    public String speciallist;

    public ExtendModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
}
