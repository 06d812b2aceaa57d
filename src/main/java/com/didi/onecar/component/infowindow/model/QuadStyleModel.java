/*
 * A tagged model of four StyleModel states (normal, pressed, disabled and selected) plus an
 * animated flag. Each state is an independent slot that starts null. Nothing here picks a state or
 * falls back to normal when another is missing; that choice belongs to the reader.
 */
package com.didi.onecar.component.infowindow.model;

import com.didi.hotpatch.Hack;

public class QuadStyleModel extends TaggedModel {

    private StyleModel normal;
    private StyleModel pressed;
    private StyleModel disabled;
    private StyleModel selected;
    /**
     * False by default and unrelated to which styles are set.
     */
    private boolean animated;

    public QuadStyleModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public StyleModel getNormal() {
        return normal;
    }

    public void setNormal(StyleModel normal) {
        this.normal = normal;
    }

    public StyleModel getPressed() {
        return pressed;
    }

    public void setPressed(StyleModel pressed) {
        this.pressed = pressed;
    }

    public StyleModel getDisabled() {
        return disabled;
    }

    public void setDisabled(StyleModel disabled) {
        this.disabled = disabled;
    }

    public StyleModel getSelected() {
        return selected;
    }

    public void setSelected(StyleModel selected) {
        this.selected = selected;
    }

    public boolean getAnimated() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

}
