/*
 * Callback that receives an Activity when account cancellation finishes.
 */
package com.didi.one.login.store;

import android.app.Activity;

public interface CancellationAccountFinishListener {
    void onCancelAccountFinish(Activity activity);
}
