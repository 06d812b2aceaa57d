/*
 * Template for form components that wire a FormView's more button and option list to an
 * AbsFormPresenter2. The framework hooks onCreatePresenter and onCreateView forward to
 * createPresenter, which subclasses must supply, and to createView, which by default returns a
 * FormMoreView. bind casts the view and presenter to those two types and passes them to
 * bindActions. bindActions registers click and selection listeners that forward straight to the
 * presenter.
 */
package com.didi.onecar.component.form;

import android.view.View;
import android.view.ViewGroup;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.CarIconConfig;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.base.ViewProvider;
import com.didi.onecar.component.form.presenter.AbsFormPresenter2;
import com.didi.onecar.component.form.view.FormMoreView;
import com.didi.onecar.component.form.view.FormView;

public abstract class ActionComponent extends CarIconConfig {
    public ActionComponent() {
        // hotpatch reference to the Hack class, never runs
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected IPresenter onCreatePresenter(ComponentArgs args) {
        return createPresenter(args);
    }

    @Override
    protected ViewProvider onCreateView(ComponentArgs args, ViewGroup container) {
        return createView(args, container);
    }

    @Override
    protected void bind(ComponentArgs args, ViewProvider view, IPresenter presenter) {
        bindActions(args, (FormView) view, (AbsFormPresenter2) presenter);
    }

    /**
     * Overrides must still return a FormView, because bind casts whatever view it receives to that
     * type.
     */
    protected FormView createView(ComponentArgs args, ViewGroup container) {
        return new FormMoreView(args.businessContext, container);
    }

    protected abstract AbsFormPresenter2 createPresenter(ComponentArgs args);

    protected void bindActions(ComponentArgs args, final FormView layout, final AbsFormPresenter2 presenter) {
        // With either argument null no listener is set, so taps on the more button or the options
        // reach no presenter.
        if (layout == null || presenter == null) {
            return;
        }

        layout.setMoreClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onClick(View v) {
                // The clicked view is passed through so the presenter can use it, for example as
                // an anchor.
                presenter.onMoreClicked(v);
            }
        });

        layout.setOptionSelectListener(new FormView.OptionSelectListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onOptionSelected(int position) {
                // The position from the view goes to the presenter unchanged; any range check is
                // left to selectOption.
                presenter.selectOption(position);
            }
        });
    }
}
