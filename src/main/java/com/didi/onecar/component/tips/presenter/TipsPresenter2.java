/*
 * Presenter for the tips view that registers as its confirm listener; its onClick currently does
 * nothing.
 */
package com.didi.onecar.component.tips.presenter;

import android.content.Context;

import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.tips.view.TipsContract;

public class TipsPresenter2 extends IPresenter<TipsContract> implements TipsContract.ConfirmListener {


    public TipsPresenter2(Context context) {
        super(context);
    }


    @Override
    public void onClick() {

    }
}
