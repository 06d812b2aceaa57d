/*
 * Contract for a view with three text slots, each set independently from a string.
 */
package com.didi.onecar.component.orderinfobar.view;

import com.didi.onecar.base.ViewProvider;

public interface OrderInfoBarView extends ViewProvider {

    void setFirstText(String text);

    void setSecondText(String text);

    void setThirdText(String text);
}
