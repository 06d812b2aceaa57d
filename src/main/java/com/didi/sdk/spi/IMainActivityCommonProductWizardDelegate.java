/*
 * Callbacks that take a context and a location, one for activity creation and one for returning to
 * the foreground.
 */
package com.didi.sdk.spi;

import android.content.Context;

import com.didi.sdk.map.ILocation;

public interface IMainActivityCommonProductWizardDelegate {
    void handleBackToForeground(Context context, ILocation iLocation);

    void onActivityCreate(Context context, ILocation iLocation);
}
