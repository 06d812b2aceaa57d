/*
 * Presenter for the pick-up-by-meter checkbox. It reads and sets the view's checked state, and on
 * each click it flips that state and publishes the new value.
 */
package com.didi.onecar.component.pickup.presenter;

import android.content.Context;

import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.pickupbymeter.PickUpByMeterView;
import com.didi.onecar.util.EventTracker;

public class PickUpPresenter extends IPresenter<PickUpByMeterView> implements PickUpByMeterView.OnPickUpByMeterClickListener {
    public static final String PICK_UP_CHANGE_EVENT = "abs_pick_up_change";

    public PickUpPresenter(Context context) {
        super(context);
    }

    public boolean isChecked2() {
        return mView.isChecked();
    }

    public void setChecked2(boolean isChecked) {
        mView.setChecked(isChecked);
    }

    @Override
    public void onPickUp() {
        EventTracker.track("requireDlg_cbmPickup_ck");
        mView.setChecked(!mView.isChecked());
        // Publishes the state read back after the toggle: for example, a box that was unchecked
        // before the click sends true under PICK_UP_CHANGE_EVENT.
        doPublish(PICK_UP_CHANGE_EVENT, mView.isChecked());
    }
}
