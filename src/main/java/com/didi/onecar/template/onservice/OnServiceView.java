/*
 * Lets the presenter collapse, expand and enable collapsing of the bottom bar.
 */
package com.didi.onecar.template.onservice;

import com.didi.onecar.base.DialogPage;

public interface OnServiceView extends DialogPage {
    void expandOrCollapseBottomBar(boolean collapse);

    void setBottomBarCollapsable(boolean collapsable);
}
