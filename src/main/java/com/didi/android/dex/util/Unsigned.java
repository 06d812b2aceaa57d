/*
 * Compares shorts and ints as unsigned values by masking off sign extension, returning -1, 0 or 1.
 */
package com.didi.android.dex.util;

import com.didi.hotpatch.Hack;

public final class Unsigned {
    private Unsigned() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static int compare(short public_value1, short public_value2) {
        if (public_value1 == public_value2) {
            return 0;
        }
        // Example: (short)-1 masks to 65535, so it compares greater than 1.
        return (65535 & public_value1) < (65535 & public_value2) ? -1 : 1;
    }

    public static int compare(int public_value1, int public_value2) {
        if (public_value1 == public_value2) {
            return 0;
        }
        // Widening to long and masking gives the range 0 to 4294967295.
        return (0xffffffffL & ((long) public_value1)) < (0xffffffffL & ((long) public_value2)) ? -1 : 1;
    }
}
