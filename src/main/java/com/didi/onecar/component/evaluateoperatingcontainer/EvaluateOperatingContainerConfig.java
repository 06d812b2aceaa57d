/*
 * Holds no fields or settings; its only member is a constructor with no observable effect.
 */
package com.didi.onecar.component.evaluateoperatingcontainer;

import com.didi.hotpatch.Hack;

public class EvaluateOperatingContainerConfig {

    public EvaluateOperatingContainerConfig() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

}
