/*
 * Holds two strings, primary and secondary, both null until set. CircleCountWrapper carries one of
 * these as its model. It does not extend TaggedModel, so it has no tag.
 */
package com.didi.onecar.component.infowindow.model;

import com.didi.hotpatch.Hack;

public class LabelPairModel {

    private String primary;
    private String secondary;

    public LabelPairModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getPrimary() {
        return primary;
    }

    public void setPrimary(String primary) {
        this.primary = primary;
    }

    public String getSecondary() {
        return secondary;
    }

    public void setSecondary(String secondary) {
        this.secondary = secondary;
    }

}
