/*
 * PresenterGroup bound to LockScreenView. Its constructor forwards the context and saved state,
 * and it adds no behaviour.
 */
package com.didi.onecar.component.lockscreen.presenter;

import android.content.Context;
import android.os.Bundle;

import com.didi.onecar.base.PresenterGroup;
import com.didi.onecar.component.lockscreen.view.LockScreenView;

public class LockScreenPresenterGroup extends PresenterGroup<LockScreenView> {

    public LockScreenPresenterGroup(Context context, Bundle savedInstanceState) {
        super(context, savedInstanceState);
    }

}
