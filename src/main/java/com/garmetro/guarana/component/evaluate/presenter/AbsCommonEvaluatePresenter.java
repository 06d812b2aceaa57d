package com.garmetro.guarana.component.evaluate.presenter;

import android.content.Context;

import com.didi.onecar.component.evaluate.model.EvaluateInfo;
import com.didi.onecar.component.evaluate.presenter.EvaluatePresenter;
import com.didi.onecar.component.registry.ComponentNames;

/**
 * The rating card's presenter of the business: {@link #load} asks the subclass for the card's data
 * ({@link #onLoadData}); once the card shows it, {@link #notifyViewSetup} reports the evaluate
 * component as loaded to the card container of the end-of-service page, which waits for each of
 * its components before it shows them.
 */
public abstract class AbsCommonEvaluatePresenter extends EvaluatePresenter {

    public AbsCommonEvaluatePresenter(Context context) {
        super(context);
    }

    /**
     * Loads the card's data: the rating given before or the rating options.
     */
    protected void load() {
        onLoadData();
    }

    /**
     * The card shows its data.
     */
    protected void notifyViewSetup() {
        doPublish("event_data_load_success", ComponentNames.ComponentIds.EVALUATE);
    }

    /**
     * The rating was sent: the card shows it as given.
     */
    protected void notifyEvaluateSuccess() {
        mView.showEvaluateSuccess();
    }

    /**
     * The business's card asks no question (nothing sets one on it), so no answer comes.
     */
    @Override
    public void onQuestionAnswered(EvaluateInfo info, int option) {
    }
}
