/*
 * Contract for a component that starts watching for new screenshots.
 */
package com.didi.sdk.component.feedback;

public interface IScreenShotMonitor {

    void startMonitor();
}
