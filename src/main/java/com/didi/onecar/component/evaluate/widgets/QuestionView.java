/*
 * Shows one question: a title above a row of option buttons built from an EvaluateInfo. Tapping a
 * button marks only that button as selected and reports the question with the tapped option's
 * index. Each setQuestion call replaces the previous buttons.
 */
package com.didi.onecar.component.evaluate.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.onecar.component.evaluate.model.EvaluateInfo;

/**
 * One question of the evaluation (its title and its answer options, an {@link EvaluateInfo}); the
 * passenger's pick goes to the {@link OnQuestionListener}.
 */
public class QuestionView extends LinearLayout {

    public interface OnQuestionListener {
        /**
         * The passenger picked the option at index {@code option} of the question {@code info}.
         */
        void onQuestionAnswered(EvaluateInfo info, int option);
    }

    private final TextView titleView;
    private final LinearLayout optionsView;
    private OnQuestionListener listener;

    public QuestionView(Context context) {
        this(context, null);
    }

    public QuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        optionsView = new LinearLayout(context);
        addView(titleView);
        addView(optionsView);
    }

    public void setOnQuestionListener(OnQuestionListener listener) {
        this.listener = listener;
    }

    public void setQuestion(final EvaluateInfo info) {
        // info must be non-null, because its title is read before anything else.
        titleView.setText(info.title);
        // The old buttons are cleared first. If options is null, only the title is shown.
        optionsView.removeAllViews();
        if (info.options == null) {
            return;
        }
        for (int i = 0; i < info.options.length; i++) {
            // Each listener captures a final copy of the loop index.
            final int option = i;
            Button button = new Button(getContext());
            button.setText(info.options[i]);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only one option looks selected at a time. Index j matches option because the
                    // buttons are the only children of optionsView, added in order.
                    for (int j = 0; j < optionsView.getChildCount(); j++) {
                        optionsView.getChildAt(j).setSelected(j == option);
                    }
                    if (listener != null) {
                        // Reports the info captured when setQuestion was called, together with the
                        // tapped index.
                        listener.onQuestionAnswered(info, option);
                    }
                }
            });
            optionsView.addView(button);
        }
    }
}
