package com.didi.onecar.component.imentrance.view;

import android.support.annotation.DrawableRes;

import com.didi.onecar.base.ViewProvider;

/**
 * The message (IM) entry of the driver bar: an icon that opens the chat with the driver.
 */
public interface IMEntranceView extends ViewProvider {

    interface IMEntranceClickListener {
        void onIMEntranceClicked();
    }

    void setIcon(@DrawableRes int icon);

    void setClickable(boolean clickable);

    void setIMEntranceClickListener(IMEntranceClickListener listener);
}
