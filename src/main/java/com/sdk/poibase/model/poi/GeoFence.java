/*
 * Holds an array of fence ids that Gson fills from the JSON key "id", and prints them as
 * GeoFence{id=[...]} using Arrays.toString, which gives "null" when id is unset.
 */
package com.sdk.poibase.model.poi;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class GeoFence implements Serializable {

    @SerializedName("id")
    public int[] id;

    public GeoFence() {
        // Boolean.FALSE unboxes to false, so this print never runs.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public String toString() {
        return "GeoFence{" +
                "id=" + Arrays.toString(id) +
                '}';
    }
}
