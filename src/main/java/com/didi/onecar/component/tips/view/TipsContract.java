/*
 * View contract for the tip screen: the presenter fills in the driver details, title and tip
 * options, reads the chosen tip, and hears confirm taps.
 */
package com.didi.onecar.component.tips.view;

import com.didi.onecar.base.ViewProvider;

public interface TipsContract extends ViewProvider {

    interface ConfirmListener {
        public void onClick();
    }

    void setConfirmListener(ConfirmListener listener);
    void setDriverName(CharSequence name);
    void setDriverPortrait(String portrait);
    void setTitle(String title);
    void setTips(String[] tips);
    int getSelectedTips();
}
