/*
 * Carries an overlap flag and a title read from JSON by Gson; the raw int stays public and
 * isOverLap turns it into a boolean.
 */
package com.didi.sdk.address.address.entity;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OverLap implements Serializable {
    @SerializedName("is_overlap")
    public int isOverLap;
    @SerializedName("title")
    public String title;

    public OverLap() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Only the value 1 counts as overlapping; 0, 2 or any other number gives false.
     */
    public boolean isOverLap() {
        return isOverLap == 1;
    }

    @Override
    public String toString() {
        return "OverLap{" +
                "isOverLap=" + isOverLap +
                ", title='" + title + '\'' +
                '}';
    }
}
