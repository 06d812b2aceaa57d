/*
 * Builds the rating card from its layout and acts as the listener for the stars, the submit button
 * and the status text. The status text and the content replace each other: showState hides the
 * content, and hideLoading shows it. In Rating mode, a star change made by the user rebuilds the
 * level's description and tags and clears the picked tags. Tag taps fill selectedTags, and submit
 * hands over the rate, a copy of the picked tags and the comment. In View mode the stars are
 * read-only, and tapping them asks the action listener to switch to rating.
 */
package com.didi.onecar.component.evaluate.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.didi.onecar.component.evaluate.model.EvaluateTag;
import com.didi.onecar.component.evaluate.model.RateLevelTags;
import com.didi.onecar.component.evaluate.model.StarLevel;
import com.didi.onecar.component.evaluate.model.StarLevels;
import com.didi.onecar.component.evaluate.widgets.CommentView;
import com.didi.onecar.component.evaluate.widgets.QuestionView;
import com.garmetro.guarana.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The trip rating card (layout oc_evaluate_view): five stars, the description of the level picked,
 * the tags of that level, a comment and the submit button. It starts out loading; the presenter
 * fills it in Rating mode (the passenger rates) or View mode (a rating given before).
 */
public class EvaluateView implements IEvaluateView, View.OnClickListener, RatingBar.OnRatingBarChangeListener {

    private final Context context;
    private final View root;
    private final TextView titleView;
    private final RatingBar ratingBar;
    private final TextView levelTextView;
    private final LinearLayout tagsView;
    private final CommentView commentView;
    private final Button submitButton;
    private final TextView stateView;
    private final View contentView;
    private final QuestionView questionView;

    private OnEvaluateListener evaluateListener;
    private OnActionListener actionListener;
    private OnEventListener eventListener;

    /**
     * The constructor does not call setMode. Until setMode is called, the stars and the submit
     * button keep the state the layout gives them.
     */
    private Mode mode = Mode.Rating;
    private int tagColumns = 3;
    /**
     * The default good range is 4 to 5 stars.
     */
    private int goodLow = 4;
    private int goodHigh = 5;
    /**
     * Zero means no stars are picked yet. The submit button stays disabled, and a submit tap is
     * ignored.
     */
    private int rate;
    /**
     * True only after showLoadFailed(true). It lets a tap on the status text reload the data.
     */
    private boolean retryOnClick;
    private List<StarLevel> rateDescriptions;
    private List<RateLevelTags> rateTags;
    /**
     * Holds the tags picked at the current level. showLevel empties it whenever the level's tags
     * are rebuilt.
     */
    private final List<EvaluateTag> selectedTags = new ArrayList<>();

    public EvaluateView(Context context) {
        this.context = context;
        root = LayoutInflater.from(context).inflate(R.layout.oc_evaluate_view, null);
        titleView = (TextView) root.findViewById(R.id.oc_evaluate_title);
        ratingBar = (RatingBar) root.findViewById(R.id.oc_evaluate_rating_bar);
        levelTextView = (TextView) root.findViewById(R.id.oc_evaluate_level_text);
        tagsView = (LinearLayout) root.findViewById(R.id.oc_evaluate_tags);
        commentView = (CommentView) root.findViewById(R.id.oc_evaluate_comment);
        submitButton = (Button) root.findViewById(R.id.oc_evaluate_submit);
        stateView = (TextView) root.findViewById(R.id.oc_evaluate_state);
        contentView = root.findViewById(R.id.oc_evaluate_content);
        questionView = (QuestionView) root.findViewById(R.id.oc_evaluate_question);
        ratingBar.setOnRatingBarChangeListener(this);
        // This click listener matters only in View mode, where the bar is an indicator.
        ratingBar.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        stateView.setOnClickListener(this);
        // The card starts in the loading state: content hidden and tapping the status text does
        // nothing.
        showState(R.string.oc_evaluate_loading, false);
    }

    @Override
    public View getView() {
        return root;
    }

    @Override
    public void setOnEvaluateListener(OnEvaluateListener listener) {
        evaluateListener = listener;
    }

    @Override
    public void setOnActionListener(OnActionListener listener) {
        actionListener = listener;
    }

    @Override
    public void setOnEventListener(OnEventListener listener) {
        eventListener = listener;
    }

    @Override
    public void setOnQuestionListener(QuestionView.OnQuestionListener listener) {
        questionView.setOnQuestionListener(listener);
    }

    @Override
    public void setTitle(int title) {
        titleView.setText(title);
    }

    @Override
    public void setRateConfig(int tagColumns) {
        // Zero or a negative value is ignored, so the row modulo in addTags never divides by zero.
        if (tagColumns > 0) {
            this.tagColumns = tagColumns;
        }
    }

    @Override
    public void setRateRange(int low, int high) {
        // Nothing checks that low is at most high. If low is greater than high, no level counts as
        // good, so every level shows its negative text.
        goodLow = low;
        goodHigh = high;
    }

    @Override
    public void setMode(Mode mode) {
        this.mode = mode;
        boolean rating = mode == Mode.Rating;
        ratingBar.setIsIndicator(!rating);
        commentView.setEnabled(rating);
        submitButton.setVisibility(rating ? View.VISIBLE : View.GONE);
        // Submit is enabled only in Rating mode and only when a rate is already set.
        submitButton.setEnabled(rating && rate > 0);
    }

    @Override
    public void setRateBarVisible(boolean visible) {
        ratingBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTagsVisible(boolean visible) {
        tagsView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLevelText(String text) {
        levelTextView.setText(text);
    }

    @Override
    public void setScore(int score) {
        rate = score;
        // A rating set from code reaches onRatingChanged with fromUser false, so the evaluate
        // listener is not told. In Rating mode the level is redrawn here instead, which also
        // clears any picked tags. In View mode the tags from setEvaluatedTags stay as they are.
        ratingBar.setRating(score);
        if (mode == Mode.Rating) {
            showLevel(score);
        }
    }

    @Override
    public void setComment(String comment) {
        commentView.setContent(comment);
    }

    @Override
    public void setEvaluatedTags(List<EvaluateTag> tags) {
        // Replaces whatever the tag area held. These tags are shown selected and cannot be tapped.
        tagsView.removeAllViews();
        if (tags != null) {
            addTags(tags, false);
        }
    }

    @Override
    public void setRateDescriptions(List<StarLevel> descriptions) {
        // Only stored; the new descriptions show at the next showLevel.
        rateDescriptions = descriptions;
    }

    @Override
    public void setRateTags(List<RateLevelTags> rateTags) {
        this.rateTags = rateTags;
        // Redraws in either mode once a rate is set. In View mode, calling this after setScore
        // replaces the evaluated tags with the level's selectable ones.
        if (rate > 0) {
            showLevel(rate);
        }
    }

    @Override
    public void hideLoading() {
        stateView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadFailed(boolean retry) {
        showState(R.string.oc_evaluate_load_failed, retry);
    }

    @Override
    public void showEvaluateSuccess() {
        // On success, the card switches to View mode (stars locked, submit hidden). The message
        // then shows above the content, which stays visible.
        setMode(Mode.View);
        stateView.setText(R.string.oc_evaluate_success);
        stateView.setVisibility(View.VISIBLE);
        retryOnClick = false;
    }

    @Override
    public void showDefaultError() {
        showErrorMessage(context.getString(R.string.oc_evaluate_submit_failed));
    }

    @Override
    public void showErrorMessage(String message) {
        stateView.setText(message);
        stateView.setVisibility(View.VISIBLE);
        retryOnClick = false;
        // Submit was disabled on tap, so it is enabled again here to let the passenger resubmit.
        submitButton.setEnabled(rate > 0);
    }

    @Override
    public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
        // Changes set from code, and any change in View mode, are ignored.
        if (!fromUser || mode != Mode.Rating) {
            return;
        }
        // Math.round takes a half star up: 3.5 becomes 4.
        rate = Math.round(rating);
        showLevel(rate);
        submitButton.setEnabled(rate > 0);
        if (evaluateListener != null) {
            evaluateListener.onRateChange(rate);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            if (rate <= 0 || evaluateListener == null) {
                return;
            }
            // Disabled so a second tap cannot submit twice. showErrorMessage or setMode turns it
            // back on.
            submitButton.setEnabled(false);
            String comment = commentView.getText();
            // The tag list is copied, so taps after submitting cannot change the list handed over.
            // A null comment is sent as an empty string.
            evaluateListener.onSubmit(rate, new ArrayList<>(selectedTags), comment == null ? "" : comment);
        } else if (v == stateView) {
            if (retryOnClick && eventListener != null) {
                // Showing the loading state clears retryOnClick, so further taps do nothing until
                // the next failure.
                showState(R.string.oc_evaluate_loading, false);
                eventListener.onLoadData();
            }
        } else if (v == ratingBar) {
            if (mode == Mode.View && actionListener != null) {
                actionListener.onToRatingClick(rate);
            }
        }
    }

    private void showState(int text, boolean retry) {
        stateView.setText(text);
        stateView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        retryOnClick = retry;
    }

    /**
     * Shows the description and the tags of the level; the tags picked before are dropped.
     */
    private void showLevel(int level) {
        selectedTags.clear();
        levelTextView.setText(describe(level));
        tagsView.removeAllViews();
        RateLevelTags levelTags = findTags(level);
        if (levelTags == null) {
            return;
        }
        // With the default range of 4 to 5, level 2 is not good, so its negative text leads its
        // tags. Level 4 shows the tags alone.
        boolean good = level >= goodLow && level <= goodHigh;
        if (!good && !TextUtils.isEmpty(levelTags.getNegativeText())) {
            TextView negative = new TextView(context);
            negative.setText(levelTags.getNegativeText());
            tagsView.addView(negative);
        }
        if (levelTags.getTags() != null) {
            addTags(levelTags.getTags(), true);
        }
    }

    private String describe(int level) {
        StarLevel found = null;
        if (rateDescriptions != null) {
            // The loop does not stop at a match. If several descriptions share a level, the last
            // one wins.
            for (StarLevel description : rateDescriptions) {
                if (description.getValue() == level) {
                    found = description;
                }
            }
        }
        if (found == null) {
            found = StarLevels.findLevel(level);
        }
        if (found == null) {
            return "";
        }
        // Text from the description wins over its string resource. A resource id of 0 means there
        // is none, which gives an empty string.
        if (!TextUtils.isEmpty(found.getText())) {
            return found.getText();
        }
        return found.getDescriptionRes() != 0 ? context.getString(found.getDescriptionRes()) : "";
    }

    private RateLevelTags findTags(int level) {
        if (rateTags == null) {
            return null;
        }
        for (RateLevelTags tags : rateTags) {
            // Unlike describe, the first entry for a level wins.
            if (tags.getLevel() == level) {
                return tags;
            }
        }
        return null;
    }

    /**
     * Lays the tags out {@code tagColumns} to a row; selectable ones toggle on a tap.
     */
    private void addTags(List<EvaluateTag> tags, boolean selectable) {
        LinearLayout row = null;
        for (int i = 0; i < tags.size(); i++) {
            // A new row starts every tagColumns tags. With 3 columns, 7 tags make rows of 3, 3 and
            // 1.
            if (i % tagColumns == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                tagsView.addView(row);
            }
            final EvaluateTag tag = tags.get(i);
            final TextView tagView = new TextView(context);
            tagView.setText(tag.getText());
            tagView.setBackgroundResource(R.drawable.oc_evaluate_tag_bg);
            // Width 0 with weight 1 shares each row equally among its tags, so a lone tag in the
            // last row spans the whole row.
            tagView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            if (selectable) {
                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean selected = !tagView.isSelected();
                        tagView.setSelected(selected);
                        if (selected) {
                            selectedTags.add(tag);
                        } else {
                            // Removal goes by equals and takes out the first equal tag in the
                            // list.
                            selectedTags.remove(tag);
                        }
                        if (evaluateListener != null) {
                            // The listener gets the rate that was current when the tag was tapped.
                            evaluateListener.onEvaluateTagSelectChange(rate, tag, selected);
                        }
                    }
                });
            } else {
                // A read-only tag is drawn selected, to show it was chosen.
                tagView.setSelected(true);
            }
            row.addView(tagView);
        }
    }
}
