/*
 * A fragment base that stores `BaseDriverBarView` state in its saved bundle and reads it back.
 * Restoring is tried with the same bundle in `onViewCreated`, `onActivityCreated` and
 * `onViewStateRestored`, so `restoreState` may run more than once for one recreation.
 */
package com.didi.sdk.fastframe.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.didi.hotpatch.Hack;

public class InstanceStateFragment extends Fragment {

    public InstanceStateFragment() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        restore(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        restore(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(@Nullable  Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        restore(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The superclass writes its state first, then the bar view state goes into the same
        // bundle.
        BaseDriverBarView.saveState(outState, this);
    }

    public void restore(Bundle savedInstanceState) {
        // A null bundle means there is no saved state, so nothing is restored.
        if (savedInstanceState != null) {
            BaseDriverBarView.restoreState(savedInstanceState, this);
        }
    }

}
