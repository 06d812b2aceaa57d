/*
 * Builds the pick-up-by-meter component. Subclasses supply the presenter, the view defaults to a
 * PickUpByMeterLayout, and bind registers the presenter as the view's click listener. The raw
 * BaseComponent hooks forward to typed protected methods that subclasses can override.
 */
package com.didi.onecar.component.pickup;

import android.view.ViewGroup;

import com.didi.onecar.base.BaseComponent;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.base.ViewProvider;
import com.didi.onecar.component.pickup.presenter.PickUpPresenter;
import com.didi.onecar.component.pickupbymeter.PickUpByMeterLayout;
import com.didi.onecar.component.pickupbymeter.PickUpByMeterView;

public abstract class PickUpComponent extends BaseComponent {

    @Override
    protected IPresenter onCreatePresenter(ComponentArgs args) {
        return createPresenter(args);
    }

    @Override
    protected ViewProvider onCreateView(ComponentArgs args, ViewGroup container) {
        return createPickUpView(args, container);
    }

    @Override
    protected void bind(ComponentArgs args, ViewProvider view, IPresenter presenter) {
        // The casts hold as long as the view and presenter come from createPickUpView and
        // createPresenter, whose return types guarantee these types.
        bindPickUpListener(args, (PickUpByMeterView) view, (PickUpPresenter) presenter);
    }

    protected abstract PickUpPresenter createPresenter(ComponentArgs args);

    protected PickUpByMeterView createPickUpView(ComponentArgs args, ViewGroup container) {
        return new PickUpByMeterLayout((args.businessContext.getContext()));
    }

    /**
     * 绑定监听
     */
    protected void bindPickUpListener(ComponentArgs args, PickUpByMeterView view, PickUpPresenter presenter) {
        // Only the click listener is set here; the presenter toggles the view's state itself in
        // onPickUp.
        view.setOnPickUpByMeterClickListener(presenter);
    }

}
