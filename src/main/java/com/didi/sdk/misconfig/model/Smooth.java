package com.didi.sdk.misconfig.model;

import java.io.Serializable;

/**
 * The "smooth" block of the config. No code reads a setting from it yet; MisConfigStore hands out
 * an empty one when the config has none, and the config compares it by value.
 */
public class Smooth implements Serializable {
    private static final long serialVersionUID = 1L;

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass();
    }

    @Override
    public int hashCode() {
        return Smooth.class.hashCode();
    }
}
