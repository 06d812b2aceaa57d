/*
 * Exposes one constant, IF_VERSION, as a version string; the class keeps no instance state.
 */
package com.didi.sdk.address.address.entity;

import com.didi.hotpatch.Hack;

public class Version {
    public static final String IF_VERSION = "2.0.1";

    public Version() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
