/*
 * Sets out the contract between a payment-way form view and its presenter: the view shows or hides
 * itself, shows the labels of the chosen items and reports taps through FormPayWayClickListener,
 * while the presenter holds the items and the selection and reports each chosen item through
 * OnPayWaySelectedListener.
 */
package com.didi.onecar.component.guaformpayment.view;

import com.didi.onecar.base.ViewProvider;
import com.didi.travel.psnger.model.response.PayWayModel;

import java.util.List;

public interface PayWayView extends ViewProvider {

    void show();

    void hide();

    void setLabel(List<PayWayModel.PayWayItem> items);

    void setOnFormPayWayClickedListener(FormPayWayClickListener listener);

    void setClickable(boolean clickable);

    interface FormPayWayClickListener {

        void onFormPayWayClicked();
    }

    interface OnPayWaySelectedListener {

        void onItemSelected(PayWayModel.PayWayItem item);
    }

    interface PayWayPresenter {

        void setItemSelectedListener(OnPayWaySelectedListener listener);

        void selectItem(PayWayModel.PayWayItem item, boolean auto);

        void setItems(List<PayWayModel.PayWayItem> items);

        boolean containsItem(List<PayWayModel.PayWayItem> items);

        void clearSelection();

        void reload();

        void openCreditCardSign();
    }

}
