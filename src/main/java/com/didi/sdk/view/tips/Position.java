/*
 * Defines two source-only annotation types whose int constants name horizontal and vertical
 * placements, with CENTER as 0 in both.
 */
package com.didi.sdk.view.tips;

import com.didi.hotpatch.Hack;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Position {

    public Position() {
        // Boolean.FALSE unboxes to false, so the print never runs; only the class literal ties
        // this class to Hack.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface HorizontalPosition {
        int LEFT = 1;
        int RIGHT = 2;
        int CENTER = 0;
        int ALIGN_LEFT = 3;
        int ALIGN_RIGHT = 4;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface VerticalPosition {
        int ABOVE = 1;
        int BELOW = 2;
        int CENTER = 0;
        int ALIGN_TOP = 3;
        int ALIGN_BOTTOM = 4;
    }
}
