/*
 * Holds a single open flag mapped from the JSON key open, left at 0 when the key is absent; the
 * int is not turned into a boolean here, so callers decide which values mean open.
 */
package com.didi.sdk.address.address.entity;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TopicCar implements Serializable {
    @SerializedName("open")
    public int open;

    public TopicCar() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public String toString() {
        return "TopicCar{" +
                "open=" + open +
                '}';
    }
}
