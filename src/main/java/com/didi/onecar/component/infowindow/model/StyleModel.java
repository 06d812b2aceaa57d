/*
 * A final style holder: three Label slots (title, subtitle and caption), a Metrics slot for size,
 * and an int level. All start null or zero. Label and Metrics are non-static inner classes, so
 * each instance needs an enclosing StyleModel, created as styleModel.new Label(). Their fields are
 * public and mutable, with no checks.
 */
package com.didi.onecar.component.infowindow.model;

import com.didi.hotpatch.Hack;

public final class StyleModel {

    private Label titleLabel;
    private Metrics sizeMetrics;
    private Label subtitleLabel;
    private Label captionLabel;
    /**
     * A plain int that reads zero until set; no range is enforced here.
     */
    private int level;

    public StyleModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public Label getTitleLabel() {
        return titleLabel;
    }

    public void setTitleLabel(Label titleLabel) {
        this.titleLabel = titleLabel;
    }

    public Metrics getSizeMetrics() {
        return sizeMetrics;
    }

    public void setSizeMetrics(Metrics sizeMetrics) {
        this.sizeMetrics = sizeMetrics;
    }

    /**
     * Public start, end and text fields are written directly. Nothing checks that start is at most
     * end, or that either index lies within text.
     */
    public final class Label {
        public int start;
        public int end;
        public String text;

        public Label() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    /**
     * Width and height are ints and scale is a double, all zero until assigned; nothing validates
     * them.
     */
    public final class Metrics {
        public int width;
        public int height;
        public double scale;

        public Metrics() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    public Label getSubtitleLabel() {
        return subtitleLabel;
    }

    public void setSubtitleLabel(Label subtitleLabel) {
        this.subtitleLabel = subtitleLabel;
    }

    public Label getCaptionLabel() {
        return captionLabel;
    }

    public void setCaptionLabel(Label captionLabel) {
        this.captionLabel = captionLabel;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

}
