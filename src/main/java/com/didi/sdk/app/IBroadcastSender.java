/*
 * Declares one method for sending a broadcast Intent.
 */
package com.didi.sdk.app;

import android.content.Intent;

public interface IBroadcastSender {
    void sendBroadcast(final Intent intent);
}
