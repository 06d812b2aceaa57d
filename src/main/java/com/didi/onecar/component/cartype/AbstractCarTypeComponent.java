/*
 * Builds the car-type picker by tying one presenter to one view. The base component asks for both
 * through the two onCreate hooks. These delegate to createPresenter, which each subclass must
 * supply, and to createView, which returns a CarTypeViewImpl by default. bind then casts both to
 * the car-type types and connects them. Taps on the view reach presenter.onViewClick, and
 * confirmed wheel choices reach presenter.onTypeSelected.
 */
package com.didi.onecar.component.cartype;

import android.view.View;
import android.view.ViewGroup;

import com.didi.onecar.base.BaseComponent;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.base.ViewProvider;
import com.didi.onecar.component.cartype.presenter.CarTypePresenter;
import com.didi.onecar.component.cartype.view.CarTypeView;
import com.didi.onecar.component.cartype.view.CarTypeViewImpl;

public abstract class AbstractCarTypeComponent extends BaseComponent {

    @Override
    protected void bind(ComponentArgs mArgs, ViewProvider mView, IPresenter mPresenter) {
        // The casts assume the provider and presenter came from the hooks below; any other type
        // throws ClassCastException.
        bindListeners(mArgs, (CarTypeView) mView, (CarTypePresenter) mPresenter);
    }

    @Override
    protected IPresenter onCreatePresenter(ComponentArgs componentArgs) {
        return createPresenter(componentArgs);
    }

    @Override
    protected ViewProvider onCreateView(ComponentArgs componentArgs, ViewGroup viewGroup) {
        return createView(componentArgs, viewGroup);
    }

    protected void bindListeners(ComponentArgs args, final CarTypeView carTypeView, final CarTypePresenter presenter) {
        // If either side is null, no listener is set, so taps and wheel picks are silently
        // ignored.
        if (carTypeView != null && presenter != null) {
            carTypeView.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onViewClick(v);
                }
            });

            carTypeView.setWheelListener(new CarTypeView.WheelSelectListener() {
                @Override
                public void onWheelSelected(int index) {
                    presenter.onTypeSelected(index);
                }
            });
        }
    }

    protected CarTypeView createView(ComponentArgs args, ViewGroup container) {
        // The view is built from the args' business context and inflated against the given
        // container.
        return new CarTypeViewImpl(args.businessContext, container);
    }

    protected abstract CarTypePresenter createPresenter(ComponentArgs args);
}
