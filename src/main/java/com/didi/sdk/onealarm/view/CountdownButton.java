/*
 * A TextView that shows one of three texts for its countdown state: a normal text and a complete
 * text read from XML attributes, and a progress text passed in at each tick. Each state method
 * sets the state field first and changes the text only when it has a value, so a missing text
 * leaves the previous one on screen. init also builds a combined fade-out and 1.2x scale animation
 * with a shared 500 ms duration.
 */
package com.didi.sdk.onealarm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didi.sdk.onealarm.R;

public class CountdownButton extends TextView {

    private CharSequence completeText;
    private CharSequence normalText;
    private CharSequence progressText;
    /**
     * Fade from fully opaque to invisible; combined with the scale animation in init.
     */
    private AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
    private ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f);
    private AnimationSet animationSet;
    private State state = State.NORMAL;

    public CountdownButton(Context context) {
        super(context);
        init(context, null);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public CountdownButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public CountdownButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Attributes are read before onNormalState so the initial text is the configured normal text,
     * if any.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            readAttributes(context, attrs);
        }
        onNormalState();
        // true makes the set share one interpolator, and setDuration on the set applies 500 ms to
        // both child animations.
        animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(500);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CountdownButton, 0, 0);
        if (typedArray != null) {
            try {
                completeText = typedArray.getString(R.styleable.CountdownButton_textComplete);
                normalText = typedArray.getString(R.styleable.CountdownButton_textNormal);
            } finally {
                typedArray.recycle();
            }
        }
    }

    /**
     * The state becomes PROGRESS even when sText is null; only the displayed text is skipped.
     */
    public void onProgress(String sText) {
        state = State.PROGRESS;
        if (sText != null) {
            progressText = sText;
            SpannableString spannable = new SpannableString(progressText);
            // The span covers everything before the first "s"; for "10s" the index is 2 and the
            // span covers "10". Without an "s" the text is shown with no span.
            int index = progressText.toString().indexOf("s");
            if (index >= 0) {
                RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.0f);
                spannable.setSpan(sizeSpan, 0, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            setText(spannable);
        }
    }

    public void onCompleteState() {
        state = State.COMPLETE;
        if (completeText != null) {
            setText(completeText);
        }
    }

    public void onNormalState() {
        state = State.NORMAL;
        if (normalText != null) {
            setText(normalText);
        }
    }

    public enum State {
        NORMAL, PROGRESS, COMPLETE;

        State() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }

    public State getState() {
        return state;
    }

    /**
     * Changes only the state field; unlike the on...State methods it does not update the text.
     */
    public void setState(State state) {
        this.state = state;
    }
}
