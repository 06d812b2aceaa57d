/*
 * Abstract presenter for the transfer bottom bar whose subclasses implement buttonClick, which the
 * view calls when its button is tapped.
 */
package com.didi.onecar.component.transferbottom.presenter;

import android.content.Context;

import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.transferbottom.view.TransferBottomView;

public abstract class TransferBottomPresenter extends IPresenter<TransferBottomView> implements TransferBottomView.ButtonClickListener {
    public TransferBottomPresenter(Context context) {
        super(context);
    }
}
