/*
 * Contract for a bottom bar with one text line and one button whose taps go to a single
 * ButtonClickListener.
 */
package com.didi.onecar.component.transferbottom.view;

import com.didi.onecar.base.ViewProvider;

public interface TransferBottomView extends ViewProvider {

    void setContent(String content);

    void setButtonText(String buttonText);

    void setButtonClickListener(ButtonClickListener buttonClickListener);

    void setVisibility2(int visible);

    interface ButtonClickListener {
        void buttonClick();
    }
}
