/*
 * Callback that MapFragment calls on reset-button clicks instead of its default camera move.
 */
package com.didi.sdk.map;

public interface ResetBtnListener {

    void onResetBtnClick();
}
