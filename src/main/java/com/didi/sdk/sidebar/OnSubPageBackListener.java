package com.didi.sdk.sidebar;

import android.os.Bundle;
import android.os.Parcelable;

/**
 * Parcelable so the listener can be put into a Bundle or Intent for the sub page.
 */
public interface OnSubPageBackListener extends Parcelable {
    /**
     * Called when the sub page of the app is back.
     *
     * @param bundle The bundle with the data pass from SubPage.
     */
    void onSubPageBack(Bundle bundle);
}
