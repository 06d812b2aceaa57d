/*
 * View contract for the not-open-city tip: visibility and text.
 */
package com.didi.onecar.component.notopencity.view;

import com.didi.onecar.base.ViewProvider;

public interface NotOpenCityView extends ViewProvider {
    void setTipVisibility(int visibility);

    void setTipText(String msg);
}
