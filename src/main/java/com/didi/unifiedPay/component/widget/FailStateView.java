/*
 * Builds a failure panel in code: a centered message above a row of two equal-width buttons,
 * cancel and retry. setupView applies a Config's texts and button visibility, and one
 * ClickListener field receives both taps. Whichever of setupView (given a config listener) and
 * setFailViewClickListener runs last sets that listener. With no listener, taps do nothing.
 */
package com.didi.unifiedPay.component.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.unified.pay.R;

/**
 * A failure shown in place of a card's content: what went wrong and, unless hidden, a cancel and
 * a confirm (retry) button.
 */
public class FailStateView extends LinearLayout {

    public interface ClickListener {
        void onCancel();

        void onConfirm();
    }

    /**
     * What the view shows; texts left empty get the default "cancel" and "retry".
     */
    public static class Config {
        public String message;
        public String confirmText;
        public String cancelText;
        /** only the confirm button */
        public boolean singleButton;
        /** no button at all */
        public boolean hideAllButton;
        public ClickListener listener;
    }

    private final TextView messageView;
    private final Button cancelButton;
    private final Button confirmButton;
    private ClickListener clickListener;

    public FailStateView(Context context) {
        this(context, null);
    }

    public FailStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // One dimension serves as the padding on all four sides and as the gap above the button
        // row.
        int margin = getResources().getDimensionPixelSize(R.dimen.oc_pay_state_margin);
        setPadding(margin, margin, margin, margin);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(getResources().getColor(R.color.oc_pay_text_main));
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        LayoutParams buttonsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        buttonsParams.topMargin = margin;
        addView(buttons, buttonsParams);
        cancelButton = new Button(context);
        cancelButton.setText(R.string.oc_pay_fail_cancel);
        // Width 0 with weight 1 on both buttons splits the row evenly; when one is GONE, the other
        // takes the full width.
        buttons.addView(cancelButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        confirmButton = new Button(context);
        confirmButton.setText(R.string.oc_pay_fail_retry);
        buttons.addView(confirmButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onCancel();
                }
            }
        });
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onConfirm();
                }
            }
        });
    }

    public void setupView(Config config) {
        // A null config leaves the defaults: built-in texts, both buttons shown, and the current
        // listener.
        if (config == null) {
            return;
        }
        // Empty texts are skipped rather than applied, so the default message and button labels
        // stay.
        if (!TextUtils.isEmpty(config.message)) {
            messageView.setText(config.message);
        }
        if (!TextUtils.isEmpty(config.confirmText)) {
            confirmButton.setText(config.confirmText);
        }
        if (!TextUtils.isEmpty(config.cancelText)) {
            cancelButton.setText(config.cancelText);
        }
        // hideAllButton outranks singleButton: e.g. with both true, both buttons hide; with
        // singleButton alone, only cancel hides.
        cancelButton.setVisibility(config.singleButton || config.hideAllButton ? View.GONE : View.VISIBLE);
        confirmButton.setVisibility(config.hideAllButton ? View.GONE : View.VISIBLE);
        // A config without a listener keeps any listener set earlier instead of clearing it.
        if (config.listener != null) {
            clickListener = config.listener;
        }
    }

    /**
     * Replaces any listener from setupView. PaymentView calls this after setupView and forwards to
     * the config's listener itself.
     */
    public void setFailViewClickListener(ClickListener listener) {
        clickListener = listener;
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setMessage(int resId) {
        messageView.setText(resId);
    }

    /**
     * Returns the text currently shown, whichever setter or setupView put it there.
     */
    public String getMessage() {
        return messageView.getText().toString();
    }
}
