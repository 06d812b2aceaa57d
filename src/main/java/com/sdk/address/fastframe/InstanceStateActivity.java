package com.sdk.address.fastframe;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Keeps the page's @SavedInstance fields over a re-creation: saved with the instance state and
 * put back at the start of onCreate, before the page's own onCreate code reads them.
 */
public class InstanceStateActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            InstanceStateUtil.restoreInstnceState(savedInstanceState, this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        InstanceStateUtil.saveInstanceState(outState, this);
    }
}
