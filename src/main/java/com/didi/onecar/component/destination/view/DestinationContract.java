/*
 * View-side contract for the destination entry. The presenter drives the view through these
 * methods, and the view reports taps back through the nested DestinationCallback, which the
 * presenter implements.
 */
package com.didi.onecar.component.destination.view;

import com.didi.onecar.base.ViewProvider;
import com.didi.travel.psnger.model.response.PoimapRecommendModel;

public interface DestinationContract extends ViewProvider {
    void loadRecommendDest();

    void setDestinationText(String text, boolean isNormalText);

    String getText();

    void setHint(String hint);

    void setClickListener(DestinationCallback listener);

    void showNoStartTips();

    void setVisibility(int visibility);
    
    void collapseRecyclerView();

    /**
     * onPickupLocation and cancel come from the no-start dialog's buttons, click comes from the
     * destination text, and selectGuessDestItem comes from a tapped recommendation row.
     */
    public interface DestinationCallback {
        void onPickupLocation();

        void cancel();

        void click();

        void selectGuessDestItem(PoimapRecommendModel.PoimapRecommendToplistItem item);
    }

}
