/*
 * Declares what the enterprise selection view offers its presenter: list items and the chosen
 * item, item and retry listeners, and a tip area shown as either the TIP_ERROR or the TIP_EMPTY
 * state.
 */
package com.didi.onecar.component.guapayenterprise.view;

import android.view.View;

import com.didi.onecar.base.DialogPage;
import com.didi.travel.psnger.model.response.PayEnterpriseSelectModel;

import java.util.List;

public interface PayEnterpriseSelectDisplay extends DialogPage {
    void setItems(List<PayEnterpriseSelectModel.PayEnterpriseSelectItem> items);
    void setSelectedItem(PayEnterpriseSelectModel.PayEnterpriseSelectItem item);
    void setOnItemClick(ItemClickListener listener);
    void setOnRetryClickedListener(RetryClickListener listener);

    int TIP_ERROR = 0;
    int TIP_EMPTY = 1;
    void showTip(int tipType);
    void hideTip();

    public interface ItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public interface RetryClickListener {
        void onRetryClicked();
    }
}
