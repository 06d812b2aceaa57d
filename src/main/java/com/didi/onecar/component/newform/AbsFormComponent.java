/*
 * Base form component that creates a FormView for the activity in the args and, in bind, registers
 * the presenter as the view's form callback; subclasses supply the presenter.
 */
package com.didi.onecar.component.newform;

import android.view.ViewGroup;

import com.didi.onecar.base.BaseComponent;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.newform.presenter.AbsFormPresenter;
import com.didi.onecar.component.newform.view.FormView;
import com.didi.onecar.component.newform.view.FormView2;

public abstract class AbsFormComponent extends BaseComponent<FormView2, AbsFormPresenter> {

    /**
     * Binds the presenter to the view as its form callback.
     */
    @Override
    protected void bind(ComponentArgs args, FormView2 view, AbsFormPresenter presenter) {
        view.setFormViewCallBack(presenter);
    }

    @Override
    protected FormView2 onCreateView(ComponentArgs args, ViewGroup container) {
        // FormView is returned where a FormView2 is declared, and it is built from the activity
        // rather than from a plain context.
        return new FormView(args.getActivity());
    }
}
