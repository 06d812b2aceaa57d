package com.didi.onecar.component.payentrance.presenter;

import android.content.Context;

import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.payentrance.view.PayEntranceView;

/**
 * The pay entry's presenter: the business fills in what is due and starts paying on a tap.
 */
public abstract class PayEntrancePresenter extends IPresenter<PayEntranceView> {

    /**
     * The business the order belongs to.
     */
    protected final String mSid;

    public PayEntrancePresenter(String sid, Context context) {
        super(context);
        this.mSid = sid;
    }

    /**
     * The pay button was tapped.
     */
    public abstract void onPayClicked();
}
