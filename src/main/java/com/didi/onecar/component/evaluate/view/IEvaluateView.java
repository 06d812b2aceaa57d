package com.didi.onecar.component.evaluate.view;

import android.support.annotation.StringRes;
import android.view.View;

import com.didi.onecar.base.ViewProvider;
import com.didi.onecar.component.evaluate.model.EvaluateTag;
import com.didi.onecar.component.evaluate.model.RateLevelTags;
import com.didi.onecar.component.evaluate.model.StarLevel;
import com.didi.onecar.component.evaluate.widgets.QuestionView;

import java.util.List;

/**
 * The trip rating card: rating a finished trip (stars, tags of the level, a comment) or showing the
 * rating given before.
 */
public interface IEvaluateView extends ViewProvider {

    enum Mode {
        /**
         * Shows a rating given before; nothing can be changed.
         */
        View,
        /**
         * The passenger rates the trip.
         */
        Rating
    }

    /**
     * What the passenger does while rating.
     */
    interface OnEvaluateListener {
        void onRateChange(int rate);

        void onEvaluateTagSelectChange(int rateLevel, EvaluateTag tag, boolean isSelected);

        void onSubmit(int rateLevel, List<EvaluateTag> selectedTags, String comment);
    }

    /**
     * The card's other actions.
     */
    interface OnActionListener {
        /**
         * The stars were tapped while a given rating is shown.
         */
        void onToRatingClick(int rateLevel);

        void onShowTips(View attachedView);

        void onSwitchToEvaluate();
    }

    /**
     * The card's own events: it wants its data (again), it asks whether it has it, it closes.
     */
    interface OnEventListener {
        void onLoadData();

        boolean hasEvaluateData();

        void onClose();
    }

    void setOnEvaluateListener(OnEvaluateListener listener);

    void setOnActionListener(OnActionListener listener);

    void setOnEventListener(OnEventListener listener);

    void setOnQuestionListener(QuestionView.OnQuestionListener listener);

    void setTitle(@StringRes int title);

    /**
     * How many tags a row shows.
     */
    void setRateConfig(int tagColumns);

    /**
     * The levels from {@code low} to {@code high} are good rates; below them the level's negative
     * text leads its tags.
     */
    void setRateRange(int low, int high);

    void setMode(Mode mode);

    void setRateBarVisible(boolean visible);

    void setTagsVisible(boolean visible);

    void setLevelText(String text);

    void setScore(int score);

    void setComment(String comment);

    /**
     * The tags of a rating given before.
     */
    void setEvaluatedTags(List<EvaluateTag> tags);

    /**
     * The description of each star level.
     */
    void setRateDescriptions(List<StarLevel> descriptions);

    /**
     * The tags offered at each star level.
     */
    void setRateTags(List<RateLevelTags> rateTags);

    /**
     * The card shows its content; it starts out loading.
     */
    void hideLoading();

    /**
     * The data could not be had; with {@code retry} a tap on the message loads it again.
     */
    void showLoadFailed(boolean retry);

    void showEvaluateSuccess();

    void showDefaultError();

    void showErrorMessage(String message);
}
