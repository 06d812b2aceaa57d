/*
 * Base presenter for the evaluation view: it takes a context and declares the view's evaluate,
 * action and event listeners plus the question listener. Every handler is left to subclasses, so
 * one instance can be bound as all four listeners.
 */
package com.didi.onecar.component.evaluate.presenter;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.evaluate.view.IEvaluateView;
import com.didi.onecar.component.evaluate.widgets.QuestionView;

abstract public class EvaluatePresenter extends IPresenter<IEvaluateView> implements IEvaluateView.OnEvaluateListener, IEvaluateView.OnActionListener, IEvaluateView.OnEventListener, QuestionView.OnQuestionListener {

    public EvaluatePresenter(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
