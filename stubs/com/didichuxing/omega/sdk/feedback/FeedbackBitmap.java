/*
 * Stand-in for part of the Omega analytics SDK (its feedback tools); nothing leaves the
 * machine.
 * Holds the screenshot that the next feedback report takes along.
 */
package com.didichuxing.omega.sdk.feedback;

import android.net.Uri;

public class FeedbackBitmap {
    private static final FeedbackBitmap INSTANCE = new FeedbackBitmap();
    private volatile Uri screenshotUri;

    public static FeedbackBitmap getInstance() {
        return INSTANCE;
    }

    public void setScreenshot_uri(Uri uri) {
        screenshotUri = uri;
    }

    public Uri getScreenshot_uri() {
        return screenshotUri;
    }
}
