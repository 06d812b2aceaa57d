/*
 * Callback that receives the current GPS enabled state.
 */
package com.didi.sdk.home.reminder;

public interface GpsStatusChangeListener {
    void onChanged(boolean enabled);
}
