/*
 * Gson-mapped wrapper for the JSON id array, held as an int[] that stays null when the key is
 * missing; toString prints it through Arrays.toString, which shows "null" for a null array.
 */
package com.didi.sdk.address.address.entity;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 地理围栏
 */
public class GeoFence implements Serializable {

    /** 围栏标识 */
    @SerializedName("id")
    public int[] id;

    public GeoFence() {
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
