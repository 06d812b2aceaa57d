/*
 * Holds a single string key, SHOW_OPERATING_FIRST, as a compile-time constant that other classes
 * read; the class keeps no state.
 */
package com.garmetro.guarana;

import com.didi.hotpatch.Hack;

public class GuaApolloConstants {
    public static final String SHOW_OPERATING_FIRST = "guarana_switch_order_rate_op";

    public GuaApolloConstants() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
