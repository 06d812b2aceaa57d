/*
 * Contract for a checkable pick-up-by-meter control that supplies its view and reports taps
 * through a listener with one method.
 */
package com.didi.onecar.component.pickupbymeter;

import com.didi.onecar.base.ViewProvider;

public interface PickUpByMeterView extends ViewProvider {

    public static interface OnPickUpByMeterClickListener{
        void onPickUp();
    }

    public void setOnPickUpByMeterClickListener(OnPickUpByMeterClickListener listener);

    public boolean isChecked();

    public void setChecked(boolean isChecked);
}
