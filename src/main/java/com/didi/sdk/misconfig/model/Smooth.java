package com.didi.sdk.misconfig.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "smooth" block of the config: how often, in seconds, the car on its way is polled (0 when
 * the config has none: the sliding keeps its own interval). MisConfigStore hands out an empty one
 * when the config has none, and the config compares it by value.
 */
public class Smooth implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("goingFrequency")
    private int mGoingFrequency;

    public int getGoingFrequency() {
        return mGoingFrequency;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((Smooth) o).mGoingFrequency == mGoingFrequency;
    }

    @Override
    public int hashCode() {
        return mGoingFrequency;
    }
}
