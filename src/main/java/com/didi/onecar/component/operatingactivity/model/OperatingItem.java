/*
 * Data holder for one operating entry shown as an icon plus a label, with an optional type string.
 * The icon can come from a drawable resource id, a Bitmap or a Drawable, and the label from a
 * string resource id or a text value. Each constructor fills one icon field and one label field
 * and leaves the rest at 0 or null. OperatingActivityPresenter picks the label by checking textRes
 * first and falling back to text.
 */
package com.didi.onecar.component.operatingactivity.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.didi.hotpatch.Hack;

/**
 * 运营item
 */
public class OperatingItem {

    /**
     * Optional tag, set only by the constructors that take it and null otherwise.
     */
    public String type;

    /**
     * Drawable resource id; it stays 0 when the icon is supplied as a Bitmap or Drawable.
     */
    public int iconRes;

    public Drawable drawable;

    public Bitmap icon;

    /**
     * String resource id for the label; any nonzero value wins over text when the presenter reads
     * the label, so 0 means use text.
     */
    public int textRes;

    /**
     * Label used when textRes is 0; if it is also null, a click is tracked with an empty string
     * and the exposure list shows the word null.
     */
    public CharSequence text;

    /**
     * Leaves every field at its default, so a caller must set the icon and label fields directly.
     */
    public OperatingItem() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public OperatingItem(String type, @DrawableRes int iconRes, @StringRes int textRes) {
        this.type = type;
        this.iconRes = iconRes;
        this.textRes = textRes;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public OperatingItem(String type, Bitmap icon, @StringRes int textRes) {
        this.type = type;
        this.icon = icon;
        this.textRes = textRes;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public OperatingItem(String type, @DrawableRes int iconRes, String text) {
        this.type = type;
        this.iconRes = iconRes;
        this.text = text;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Accepts any CharSequence for the label, while the resource-id and Drawable variants accept
     * only String.
     */
    public OperatingItem(String type, Bitmap icon, CharSequence text) {
        this.type = type;
        this.icon = icon;
        this.text = text;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public OperatingItem(String type, Drawable drawable, @StringRes int textRes) {
        this.type = type;
        this.drawable = drawable;
        this.textRes = textRes;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public OperatingItem(String type, Drawable drawable, String text) {
        this.type = type;
        this.drawable = drawable;
        this.text = text;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * These type-less variants mirror the ones above and leave type null.
     */
    public OperatingItem(@DrawableRes int iconRes, @StringRes int textRes) {
        this.iconRes = iconRes;
        this.textRes = textRes;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public OperatingItem(Bitmap icon, @StringRes int textRes) {
        this.icon = icon;
        this.textRes = textRes;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public OperatingItem(@DrawableRes int iconRes, String text) {
        this.iconRes = iconRes;
        this.text = text;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public OperatingItem(Bitmap icon, CharSequence text) {
        this.icon = icon;
        this.text = text;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public OperatingItem(Drawable drawable, @StringRes int textRes) {
        this.drawable = drawable;
        this.textRes = textRes;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public OperatingItem(Drawable drawable, String text) {
        this.drawable = drawable;
        this.text = text;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

}
