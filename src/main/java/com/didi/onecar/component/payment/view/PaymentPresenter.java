package com.didi.onecar.component.payment.view;

import android.content.Context;

/**
 * Puts a pay card for an order (the tip's payment, say) on a page: a {@link PaymentViewPresenter}
 * for the order id.
 */
public class PaymentPresenter extends PaymentViewPresenter {

    public PaymentPresenter(Context context, String oid) {
        super(context, oid);
    }
}
