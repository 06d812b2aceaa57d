/*
 * Contract for the phone entrance icon: the presenter sets its image, turns taps on or off, and
 * receives each tap through OnPhoneEntranceClickListener.
 */
package com.didi.onecar.component.phoneentrance.view;

import com.didi.onecar.base.ViewProvider;

public interface PhoneEntranceView extends ViewProvider {
    void setIconResource(int resourceId);

    void setEntranceClickable(boolean clickable);

    void setEntranceClickListener(OnPhoneEntranceClickListener listener);

    interface OnPhoneEntranceClickListener {

        void onPhoneEntranceClicked();
    }
}
