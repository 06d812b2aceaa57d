package com.didi.beatles.im.utils;

/**
 * The IM module's name for the app's main-thread handler: post, postDelayed, removeCallbacks and
 * the rest come from com.didi.sdk.util.UiThreadHandler.
 */
public class UiThreadHandler extends com.didi.sdk.util.UiThreadHandler {
}
