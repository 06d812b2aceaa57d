package com.didichuxing.omega.sdk.common.collector;

import com.didi.hotpatch.Hack;

/**
 * Has no fields or methods besides the constructor.
 */
public class SettingsCollector {

    public SettingsCollector() {
        // never runs; keeps a reference to the hotpatch Hack class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable t) {
            }
        }
    }

}
