/*
 * Base for the evaluation operating container component, whose view hosts other components.
 * Subclasses must supply both the view and the presenter; binding then hands the view to the
 * presenter through setIView so the presenter can call the view's methods.
 */
package com.didi.onecar.component.evaluateoperatingcontainer;

import android.view.ViewGroup;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.BaseComponent;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.evaluateoperatingcontainer.presenter.AbsEvaluateOperatingContainerPresenter;
import com.didi.onecar.component.evaluateoperatingcontainer.view.EvaluateOperatingContainerViewInterface;

public abstract class AbsEvaluateOperatingContainerComponent
    extends BaseComponent<EvaluateOperatingContainerViewInterface, AbsEvaluateOperatingContainerPresenter> {

    /**
     * Public string keys; nothing in this class reads them.
     */
    public static final String SUB_COMPS_TYPE_ARRAY = "sub_comps_type_array";
    public static final String SHOW_TITLE = "show_title";
    public static final String SHOW_LOADING = "show_loading";

    public AbsEvaluateOperatingContainerComponent() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void bind(ComponentArgs argus, EvaluateOperatingContainerViewInterface view,
                        AbsEvaluateOperatingContainerPresenter presenter) {
        presenter.setIView(view);
    }

    /**
     * Declared abstract again, so every subclass must build its own view, for example one with or
     * without a title card.
     */
    @Override
    protected abstract EvaluateOperatingContainerViewInterface onCreateView(ComponentArgs argus, ViewGroup container);

    /**
     * Likewise abstract: every subclass supplies its own presenter.
     */
    @Override
    protected abstract AbsEvaluateOperatingContainerPresenter onCreatePresenter(ComponentArgs argus);
}
