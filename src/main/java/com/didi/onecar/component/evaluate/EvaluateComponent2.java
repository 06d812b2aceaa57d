/*
 * Wires the evaluation component together. It builds an EvaluateView from the activity held in the
 * arguments and leaves presenter creation to subclasses. bind then registers that single presenter
 * as all four of the view's listeners, so evaluate, action, event and question callbacks from the
 * view all reach the same presenter object.
 */
package com.didi.onecar.component.evaluate;

import android.view.ViewGroup;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.BaseComponent;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.evaluate.presenter.EvaluatePresenter;
import com.didi.onecar.component.evaluate.view.EvaluateView;
import com.didi.onecar.component.evaluate.view.IEvaluateView;

/**
 * 评价组件
 */
public abstract class EvaluateComponent2 extends BaseComponent<IEvaluateView, EvaluatePresenter> {

    public EvaluateComponent2() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected IEvaluateView onCreateView(ComponentArgs param, ViewGroup container) {
        return new EvaluateView(param.getActivity());
    }

    @Override
    protected abstract EvaluatePresenter onCreatePresenter(ComponentArgs param);

    @Override
    protected void bind(ComponentArgs param, IEvaluateView view, EvaluatePresenter screenPresent) {
        // One presenter can fill all four roles because EvaluatePresenter implements every one of
        // these listener interfaces, and a subclass only has to supply the handlers.
        view.setOnEvaluateListener(screenPresent);
        view.setOnActionListener(screenPresent);
        view.setOnEventListener(screenPresent);
        view.setOnQuestionListener(screenPresent);
    }
}
