/*
 * Base presenter for the destination entry: it is the DestinationCallback the view reports taps
 * to, and it defines a shared event name; concrete subclasses supply the callback methods.
 */
package com.didi.onecar.component.destination.presenter;

import android.content.Context;

import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.destination.view.DestinationContract;

public abstract class DestinationPresenter extends IPresenter<DestinationContract> implements DestinationContract.DestinationCallback {
    public DestinationPresenter(Context context) {
        super(context);
    }

    public static final String EVENT_HOMEDESTINATION_RESEND_ORDER = "event_homedestination_resend_order";

}
