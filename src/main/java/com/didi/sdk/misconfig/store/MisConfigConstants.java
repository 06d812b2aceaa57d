/*
 * Holds the longitude and latitude query keys; MisConfigParams defines the same two keys with
 * identical values.
 */
package com.didi.sdk.misconfig.store;

import com.didi.hotpatch.Hack;

public class MisConfigConstants {

    public static final String PARAM_LNG = "lng";

    public static final String PARAM_LAT = "lat";

    public MisConfigConstants() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

}
