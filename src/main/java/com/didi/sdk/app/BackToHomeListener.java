/*
 * Declares one callback that receives a Bundle of data when popping back to home.
 */
package com.didi.sdk.app;

import android.os.Bundle;

interface BackToHomeListener {

    public abstract void onPopBackToHome(final Bundle data);

}
