/*
 * Holds the display modes of the evaluation entrance view: START_VIEW inflates a star row and
 * hides the text and arrow, while TEXT keeps the text and arrow.
 */
package com.didi.onecar.component.evaluateentra.view;

import com.didi.hotpatch.Hack;

public class Style {
    public Style() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * 组件的显示模式
     */
    public enum Mode {
        START_VIEW, TEXT;

        Mode() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }
}
