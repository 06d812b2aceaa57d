/*
 * A dex-loading activity that keeps all base behaviour except requestPermissions, which it
 * overrides to always return true.
 */
package com.didi.sdk.app;

import com.didi.hotpatch.Hack;

public class DidiLoadDexActivity extends DidiLoadBaseDexActivity {

    public DidiLoadDexActivity() {
        // Hotpatch class reference; never runs.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected boolean requestPermissions() {
        return true;
    }
}
