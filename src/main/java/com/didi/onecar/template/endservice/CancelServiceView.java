/*
 * View contract for the cancel-service page: banner, pay, pay-success and penalty views, plus
 * bottom-bar expansion.
 */
package com.didi.onecar.template.endservice;

import com.didi.onecar.base.DialogPage;

public interface CancelServiceView extends DialogPage {
    void showBannerView();

    void showPayView();

    void showPaySuccessView();

    void showPenaltyView();

    void showPenaltyViewWithDriverBar();

    void expandOrCollapseBottomBar(boolean isExpand);
}
