/*
 * Creates the pay entry view and routes its button taps to the business presenter's onPayClicked.
 * The subclass supplies only the presenter.
 */
package com.didi.onecar.component.payentrance;

import android.view.View;
import android.view.ViewGroup;

import com.didi.onecar.base.BaseComponent;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.payentrance.presenter.PayEntrancePresenter;
import com.didi.onecar.component.payentrance.view.PayEntranceView;

/**
 * The pay entry component ("pay_entrance") of the order pages; the business supplies the
 * presenter, which gets the pay button's taps.
 */
public abstract class PayEntranceComponent2 extends BaseComponent<PayEntranceView, PayEntrancePresenter> {

    @Override
    protected PayEntranceView onCreateView(ComponentArgs args, ViewGroup parent) {
        return new PayEntranceView(args.businessContext.getContext());
    }

    @Override
    protected void bind(ComponentArgs args, PayEntranceView view, final PayEntrancePresenter presenter) {
        // The tap is wired only when both the view and the presenter exist; otherwise the button
        // has no listener and taps do nothing. The presenter is not a click listener itself, so an
        // anonymous listener captures it, which is why the parameter is final.
        if (view != null && presenter != null) {
            view.setPayClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onPayClicked();
                }
            });
        }
    }
}
