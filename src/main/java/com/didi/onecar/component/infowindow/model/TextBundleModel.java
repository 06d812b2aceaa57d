/*
 * A tagged model of four CharSequence slots (first to fourth) plus an enabled flag. Each slot
 * starts null and is set independently, so styled text is kept as passed in. The flag does not
 * clear or hide any slot; readers decide how to use it.
 */
package com.didi.onecar.component.infowindow.model;

import com.didi.hotpatch.Hack;

public class TextBundleModel extends TaggedModel {

    private CharSequence first;
    private CharSequence second;
    private CharSequence third;
    private CharSequence fourth;
    /**
     * False by default.
     */
    private boolean enabled;

    public TextBundleModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public CharSequence getFirst() {
        return first;
    }

    public void setFirst(CharSequence first) {
        this.first = first;
    }

    public CharSequence getSecond() {
        return second;
    }

    public void setSecond(CharSequence second) {
        this.second = second;
    }

    public CharSequence getThird() {
        return third;
    }

    public void setThird(CharSequence third) {
        this.third = third;
    }

    public CharSequence getFourth() {
        return fourth;
    }

    public void setFourth(CharSequence fourth) {
        this.fourth = fourth;
    }

}
