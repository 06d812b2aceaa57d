/*
 * Presenter for the bill-info view that reports load results to other components by publishing
 * success or failure events on the event bus.
 */
package com.didi.onecar.component.billinfo.presenter;

import android.content.Context;
import android.os.Bundle;

import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.billinfo.view.BillInfoViewInterface;

/**
 * <p> Description: Presenter
 */
public class BillInfoPresenter extends IPresenter<BillInfoViewInterface>{

    public BillInfoPresenter(Context context) {
        super(context);
    }

    @Override
    protected void onAdd(Bundle bundle) {
        super.onAdd(bundle);
    }

    /**
     * Subclasses call this after their data arrives, so listeners for the load-success event learn
     * that the bill-info source finished.
     */
    protected void notifySuccess() {
        doPublish("event_data_load_success", "bill_info");
    }

    /**
     * Counterpart of notifySuccess, published under the same source tag, so a listener can tell
     * which component failed.
     */
    protected void notifyFail() {
        doPublish("event_data_load_fail", "bill_info");
    }

}
