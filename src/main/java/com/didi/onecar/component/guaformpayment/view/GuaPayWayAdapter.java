package com.didi.onecar.component.guaformpayment.view;

import android.content.Context;

/**
 * The list of pay ways to pick from on the pay way page: the {@link PayWayAdapter}.
 */
public class GuaPayWayAdapter extends PayWayAdapter {

    public GuaPayWayAdapter(Context context) {
        super(context);
    }
}
