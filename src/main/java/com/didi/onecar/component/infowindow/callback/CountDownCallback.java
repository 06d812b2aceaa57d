/*
 * Receives a call on each countdown tick and one more when the countdown finishes.
 */
package com.didi.onecar.component.infowindow.callback;

public interface CountDownCallback {

    void onCountDownFinish();

    void onCountDownTick(long midSeconds);
}
