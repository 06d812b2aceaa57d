/*
 * Declares home enter and leave callbacks and an entrance-visibility callback.
 */
package com.didi.sdk.app;

public interface INavigationListener {
    void onBackToHome();
    void onLeaveHome();
    void onEntranceVisible(boolean visible);
}
