/*
 * Holds two strings, primary and secondary, with an enabled flag. The strings start null and the
 * flag starts false. It does not extend TaggedModel, so it carries no tag. Setting the flag leaves
 * both strings unchanged.
 */
package com.didi.onecar.component.infowindow.model;

import com.didi.hotpatch.Hack;

public class TextPairFlagModel {

    private boolean enabled;
    private String primary;
    private String secondary;

    public TextPairFlagModel() {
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
