/*
 * Builds the evaluation entrance component from the base component framework. The view is always
 * created in text mode, and binding hands clicks on that view to the presenter, which is itself a
 * click listener.
 */
package com.didi.onecar.component.evaluateentra;

import android.view.ViewGroup;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.BaseComponent;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.evaluateentra.presenter.EvaluateEntrancePresenter;
import com.didi.onecar.component.evaluateentra.view.EvaluateEntranceView;
import com.didi.onecar.component.evaluateentra.view.EvaluateEntranceViewInterface;
import com.didi.onecar.component.evaluateentra.view.Style;

public abstract class AbsEvaluateEntranceComponent extends BaseComponent<EvaluateEntranceViewInterface, EvaluateEntrancePresenter> {
    public AbsEvaluateEntranceComponent() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected EvaluateEntranceViewInterface onCreateView(ComponentArgs argus, ViewGroup container) {
        // TEXT is passed explicitly, so this component never builds the star variant; a subclass
        // that wants stars has to override this method.
        return new EvaluateEntranceView(argus.businessContext.getContext(), container, Style.Mode.TEXT);
    }

    @Override
    protected void bind(ComponentArgs argus, EvaluateEntranceViewInterface view, EvaluateEntrancePresenter presenter) {
        // The presenter implements View.OnClickListener, so clicks on the view's root reach it
        // directly through the view's stored listener.
        view.setOnClickListener(presenter);
    }
}
