/*
 * A tagged model holding three strings (title, subtitle and footer) and three independent flags
 * (highlighted, visible and clickable). The strings start null and every flag starts false, so a
 * fresh instance is not visible or clickable until its setters are called. No flag depends on
 * another or on the strings.
 */
package com.didi.onecar.component.infowindow.model;

import com.didi.hotpatch.Hack;

/**
 * detail
 */

public class WaitRspPopDetailModel extends TaggedModel{
    private String title;
    private String subtitle;
    private String footer;
    /**
     * Starts false.
     */
    private boolean highlighted;
    /**
     * Starts false, so a freshly built detail reads as not visible.
     */
    private boolean visible;
    /**
     * Starts false; it is stored separately from visible, so an item can be clickable while not
     * visible.
     */
    private boolean clickable;

    public WaitRspPopDetailModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public boolean getHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean getVisible() {
        return visible;
    }

    public boolean getClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
