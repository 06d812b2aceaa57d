/*
 * Holds the log tag constant; the constructor's Hack reference sits behind Boolean.FALSE, so it
 * never runs.
 */
package com.sdk.address;

import com.didi.hotpatch.Hack;

public class FeatureConfig {
    public static final String TAG = "TAG_ADDRESS";

    public FeatureConfig() {
        if(Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable th) {
            }
        }
    }
}
