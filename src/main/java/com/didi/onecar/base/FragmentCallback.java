package com.didi.onecar.base;

import android.os.Bundle;

/**
 * Gets what a page started with a callback hands back when it leaves (popFragmentWithBundle), or
 * null when it leaves without a result.
 */
public interface FragmentCallback {

    void onResult(Bundle data);
}
