/*
 * Extends the platform Resources so that five lookups (text, drawable, color, dimension and
 * layout) first ask a patch Resources given through setPatchResources. Each falls back to the
 * app's own resources when the patch lacks that id or when no patch is set. Every lookup that is
 * not overridden here goes straight to the app's resources.
 */
package com.didi.sdk.onehotpatch.installer.res;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

/**
 * The app's resources with a hot patch's over them: a resource the patch holds comes from the
 * patch, any other from the app.
 */
public class MyResources extends Resources {
    /**
     * This is null until setPatchResources is called. Setting it back to null sends every lookup
     * straight to the app's resources again.
     */
    private Resources patchResources;

    public MyResources(AssetManager assets, DisplayMetrics metrics, Configuration config) {
        super(assets, metrics, config);
    }

    public void setPatchResources(Resources patchResources) {
        this.patchResources = patchResources;
    }

    @Override
    public CharSequence getText(int id) throws NotFoundException {
        // Only NotFoundException causes the fallback; any other exception from the patch lookup
        // reaches the caller. The same int id is looked up in both sets, so a patch resource
        // replaces an app resource only when the two share that id. The other four overrides
        // follow the same pattern.
        if (patchResources != null) {
            try {
                return patchResources.getText(id);
            } catch (NotFoundException e) {
                // not in the patch
            }
        }
        return super.getText(id);
    }

    @Override
    public Drawable getDrawable(int id, Theme theme) throws NotFoundException {
        if (patchResources != null) {
            try {
                return patchResources.getDrawable(id, theme);
            } catch (NotFoundException e) {
                // not in the patch
            }
        }
        return super.getDrawable(id, theme);
    }

    @Override
    public int getColor(int id, Theme theme) throws NotFoundException {
        if (patchResources != null) {
            try {
                return patchResources.getColor(id, theme);
            } catch (NotFoundException e) {
                // not in the patch
            }
        }
        return super.getColor(id, theme);
    }

    @Override
    public float getDimension(int id) throws NotFoundException {
        if (patchResources != null) {
            try {
                return patchResources.getDimension(id);
            } catch (NotFoundException e) {
                // not in the patch
            }
        }
        return super.getDimension(id);
    }

    @Override
    public XmlResourceParser getLayout(int id) throws NotFoundException {
        if (patchResources != null) {
            try {
                return patchResources.getLayout(id);
            } catch (NotFoundException e) {
                // not in the patch
            }
        }
        return super.getLayout(id);
    }
}
