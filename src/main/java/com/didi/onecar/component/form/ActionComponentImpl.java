/*
 * Concrete action component that supplies a FormOptionPresenter built from the business context's
 * Context, and keeps the parent's default FormMoreView and listener wiring.
 */
package com.didi.onecar.component.form;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.form.presenter.AbsFormPresenter2;
import com.didi.onecar.component.form.presenter.FormOptionPresenter;

public class ActionComponentImpl extends ActionComponent {
    public ActionComponentImpl() {
        // hotpatch reference to the Hack class, never runs
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Adds nothing; it only calls the inherited version, which forwards to createPresenter below.
     */
    @Override
    protected IPresenter onCreatePresenter(ComponentArgs args) {
        return super.onCreatePresenter(args);
    }

    @Override
    protected AbsFormPresenter2 createPresenter(ComponentArgs args) {
        return new FormOptionPresenter(args.businessContext.getContext());
    }
}
