/*
 * Resolves theme-dependent Android resources by name. The caller passes a string resource id, and
 * that string's en-US value is the base name of the real resource. Under the guarana theme the
 * name is prefixed with "gua_", and it is then looked up by type in the id's package. The theme is
 * one static value shared process-wide, so `setCurrentTheme` changes every later lookup. Each
 * getter either returns the resolved id or loads its value.
 */
package com.didi.unifiedPay.component.manager;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.StringRes;

import com.didi.hotpatch.Hack;

import java.util.Locale;

public class ThemeManager {
    public enum  Theme {
        china,
        guarana;

        Theme() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    private static final String PREFIX = "gua_";

    /**
     * Process-wide and defaulting to guarana, so lookups use the "gua_" prefix until
     * `setCurrentTheme(china)` is called.
     */
    private static Theme currentTheme = Theme.guarana;

    public ThemeManager() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static void setCurrentTheme(Theme theme) {
        currentTheme = theme;
    }
    public static Theme getCurrentTheme(){
        return currentTheme;
    }

    /**
     * If the en-US string for `id` is "btn_bg", the guarana theme looks up string "gua_btn_bg" and
     * china looks up "btn_bg". `getIdentifier` returns 0 on no match, and loading id 0 throws
     * `Resources.NotFoundException`.
     */
    public static String getString(Context context, @StringRes int id) {
        Resources resources = context.getResources();
        return resources.getString(getResourceId(resources, id, "string"));
    }

    /**
     * `id` names the string holding the colour's name, not a colour resource. The same holds for
     * every getter here, whatever type it resolves.
     */
    public static int getColor(Context context, @StringRes int id) {
        Resources resources = context.getResources();
        return resources.getColor(getResourceId(resources, id, "color"));
    }
    public static ColorStateList getColorStateList(Context context, @StringRes int id) {
        Resources resources = context.getResources();
        return resources.getColorStateList(getResourceId(resources, id, "color"));
    }

    public static Drawable getDrawable(Context context, @StringRes int id) {
        Resources resources = context.getResources();
        return resources.getDrawable(getResourceId(resources, id, "drawable"));
    }

    /**
     * This getter, `getMipmapId` and `getLayout` return the id only, so a missing resource comes
     * back as 0 rather than throwing.
     */
    public static int getDrawableId(Context context, @StringRes int id) {
        Resources resources = context.getResources();
        return getResourceId(resources, id, "drawable");
    }

    public static int getMipmapId(Context context, @StringRes int id) {
        Resources resources = context.getResources();
        return getResourceId(resources, id, "mipmap");
    }

    public static int getInteger(Context context, @StringRes int id) {
        Resources resources = context.getResources();
        return resources.getInteger(getResourceId(resources, id, "integer"));
    }

    public static int getLayout(Context context, @StringRes int id) {
        Resources resources = context.getResources();
        return getResourceId(resources, id, "layout");
    }

    // Resolves the theme-specific resource whose name is given by the en-US string resource
    private static int getResourceId(Resources resources, @StringRes int id, String type) {
        // Reading the name in en-US keeps it independent of the device language, so translated
        // strings cannot change which resource is found.
        String baseName = getLocalizedResources(resources, "en-US").getString(id);
        // The en-US Resources switched the shared assets to en-US; this puts the caller's locale back.
        resources.updateConfiguration(resources.getConfiguration(), resources.getDisplayMetrics());
        // The package is taken from `id`, so the themed resource must live in the same package as
        // the name string.
        return resources.getIdentifier(currentTheme == Theme.guarana ? PREFIX + baseName : baseName, type, resources.getResourcePackageName(id));
    }

    private static Resources getLocalizedResources(Resources resources, String locale) {
        // The configuration is copied, but the new Resources switch the shared assets to this
        // locale; getResourceId puts the caller's back. A new Resources is built on each lookup.
        Configuration conf = new Configuration(resources.getConfiguration());
        // "en-US" splits into ["en", "US"], giving `Locale("en", "US")`. A tag without a dash
        // would get an empty country.
        String[] parts = locale.split("-", 2);
        conf.locale = new Locale(parts[0], parts.length > 1 ? parts[1] : "");
        return new Resources(resources.getAssets(), resources.getDisplayMetrics(), conf);
    }
}
