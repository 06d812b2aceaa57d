/*
 * Declares three callbacks: two that each take an Intent of parameters, and finish with no
 * arguments.
 */
package com.didi.onecar.callback;

import android.content.Intent;

public interface ActionCallback {
    void onReceiveRecoveryAction(Intent params);

    void onReceiveOnthewayAction(Intent params);

    void finish();

}
