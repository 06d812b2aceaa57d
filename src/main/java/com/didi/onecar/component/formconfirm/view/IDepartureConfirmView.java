/*
 * View contract for the departure confirmation panel. Each of the three text rows can be set from
 * a string resource id or a CharSequence, and Style picks a Normal or a Warning look.
 */
package com.didi.onecar.component.formconfirm.view;

import android.support.annotation.StringRes;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.ViewProvider;

public interface IDepartureConfirmView extends ViewProvider {

    void setTopMessage(@StringRes int messageRes);
    void setTopMessage(CharSequence message);

    void setMiddleMessage(@StringRes int messageRes);
    void setMiddleMessage(CharSequence message);

    void setBottomMessage(@StringRes int messageRes);
    void setBottomMessage(CharSequence message);
    /**
     * DepartureConfirmView treats every value other than Warning as Normal.
     */
    enum Style{
        Normal, Warning;

        Style() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }
    void setStyle(Style type);

}
