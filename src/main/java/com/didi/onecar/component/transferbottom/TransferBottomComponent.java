/*
 * Abstract component for a bottom bar with content text and one button; it builds a
 * TransferBottomViewImpl from the business context's Context and, in bind, makes the presenter the
 * view's button listener, while no presenter is created here.
 */
package com.didi.onecar.component.transferbottom;

import android.view.ViewGroup;

import com.didi.onecar.base.BaseComponent;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.transferbottom.presenter.TransferBottomPresenter;
import com.didi.onecar.component.transferbottom.view.TransferBottomView;
import com.didi.onecar.component.transferbottom.view.TransferBottomViewImpl;

public abstract class TransferBottomComponent extends BaseComponent<TransferBottomView, TransferBottomPresenter> {
    public TransferBottomComponent() {
    }

    @Override
    protected void bind(ComponentArgs args, TransferBottomView view, TransferBottomPresenter presenter) {
        // Only after this do button taps reach the presenter's buttonClick.
        view.setButtonClickListener(presenter);
    }

    @Override
    protected TransferBottomView onCreateView(ComponentArgs args, ViewGroup viewGroup) {
        return new TransferBottomViewImpl(args.businessContext.getContext());
    }
}
