/*
 * Wraps a comment EditText that accepts at most 120 characters and three line breaks, shows the
 * remaining character count while focused, and animates its height in whole lines. Each edit runs
 * afterTextChanged, which trims extra breaks, calls adjustHeight, updates the counter and notifies
 * the ContentChangeListener. Every height change goes through animateToLines, which builds a
 * HeightAnimator from currentLines to a target. Only when that animation ends does currentLines
 * take the new value and the maximum line count switch between four and six. setContent turns the
 * view into a read-only display of quoted text.
 */
package com.didi.onecar.component.evaluate.widgets;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.didi.onecar.base.EventBus2;
import com.didi.onecar.util.Logger2;
import com.garmetro.guarana.R;

/**
 * 带状态的评价 view
 */

public class CommentView extends FrameLayout implements TextWatcher, View.OnFocusChangeListener {
    /**
     * MAX_LINES is the height the box grows to while editing and the cap on blur;
     * EXPANDED_MAX_LINES lets the box hold six once four lines are filled.
     */
    private static final int MAX_LINES = 4;
    private static final int MAX_NEWLINES = 3;
    private static final int EXPANDED_MAX_LINES = 6;
    private static final String LOG_TAG = "comment";
    private EditText inputEdit;
    /**
     * Enforced by the LengthFilter on input, and shown as MAX_LENGTH minus the current length.
     */
    private final int MAX_LENGTH = 120;

    private TextView limitText;
    private TextView contentText;

    /**
     * Set only in the animation's end callback, so during an animation it still holds the starting
     * line count.
     */
    private int currentLines = 1;

    public interface ContentChangeListener {
        void onContentChanged(CharSequence content);
    }

    private ContentChangeListener contentChangeListener;

    public CommentView(Context context) {
        super(context);
        initViews();
    }

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CommentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.oc_evaluate_comment_input_view, this);
        inputEdit = (EditText) this.findViewById(R.id.oc_evaluate_comment_view);
        inputEdit.setOnFocusChangeListener(this);
        inputEdit.addTextChangedListener(this);
        InputFilter[] filters = new InputFilter[]{
                new InputFilter.LengthFilter(MAX_LENGTH)
        };
        inputEdit.setFilters(filters);
        limitText = (TextView) this.findViewById(R.id.oc_evaluate_comment_text_limit_view);
        // Shows the full budget of 120 before anything is typed.
        limitText.setText(String.valueOf(MAX_LENGTH));
        contentText = (TextView) this.findViewById(R.id.oc_evaluate_comment_content_view);
    }

    /**
     * Mirrors the EditText's focus; onKeyboardHeightChanged resizes only while it is true.
     */
    boolean hasFocusState = false;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            hasFocusState = true;
            limitText.setVisibility(VISIBLE);
        } else {
            hasFocusState = false;
            InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Losing focus hides the soft keyboard, shrinks the box to its real line count and
            // hides the counter.
            manager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
            updateHeightOnBlur();
            limitText.setVisibility(GONE);
        }
    }

    public String getText() {
        // Trimmed, so a comment of only spaces or line breaks comes back empty.
        return inputEdit.getText().toString().trim();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Counts every '\n'; with four breaks the count exceeds MAX_NEWLINES and the last break is
        // deleted.
        int numNewLines = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '\n') {
                numNewLines++;
            }
        }
        // Past three line breaks, the last line break in the text is removed. Editing s
        // here calls this method again, so the counter and listener also run for the shortened
        // text.
        if (numNewLines > MAX_NEWLINES) {
            int lastNewLine = TextUtils.lastIndexOf(s, '\n');
            s.delete(lastNewLine, lastNewLine + 1);
        }
        if (s.length() <= MAX_LENGTH) {
            adjustHeight();
        }
        // Clamped at 0 so the counter never shows a negative number.
        int dif = MAX_LENGTH - s.length();
        limitText.setText(String.valueOf(dif >= 0 ? dif : 0));
        if (contentChangeListener != null) {
            contentChangeListener.onContentChanged(s.toString());
        }
    }

    private void adjustHeight() {
        Logger2.log(LOG_TAG, "cityChange height on focus");
        if (heightAnimator != null && heightAnimator.isStarted() && heightAnimator.isRunning()) {
            // finish the running animation before starting a new one
            heightAnimator.end();
        }
        int targetLines = visibleLineCount();

        // visibleLineCount is at most four, so the result is four in every case: 2 lines gives
        // max(2, 4) = 4. An animation runs only while currentLines is not already four.
        targetLines = Math.max(targetLines, MAX_LINES);

        if (targetLines != currentLines) {
            // 需要改变高度才触发动画
            animateToLines(targetLines);
        }
        // update max lines after animation ends
    }

    private int visibleLineCount() {
        int visibleLineCount = 0;
        visibleLineCount = inputEdit.getLineCount();
        int targetLines;
        if (visibleLineCount < MAX_LINES) {
            targetLines = visibleLineCount;
        } else {
            targetLines = MAX_LINES;
        }
        return targetLines;
    }

    private void updateHeightOnBlur() {
        if (heightAnimator != null && heightAnimator.isStarted() && heightAnimator.isRunning()) {
            // finish the running animation before starting a new one
            heightAnimator.end();
        }
        // On blur the target follows the real text: 2 lines shrink to 2 and 7 lines cap at 4. It
        // animates even when the target equals currentLines.
        int targetLines = inputEdit.getLineCount() <= MAX_LINES ? inputEdit.getLineCount() : MAX_LINES;
        animateToLines(targetLines);
    }

    private void animateToLines(final int lines) {
        // A new animator each time; ending the previous one ran its end callback, so currentLines
        // already holds that animation's target here.
        heightAnimator = new HeightAnimator(inputEdit, currentLines, lines);
        heightAnimator.setEndListener(new HeightAnimator.HeightAnimationListener() {
            @Override
            public void onFinished() {
                currentLines = lines;
            }
        });
        heightAnimator.start();
    }

    /**
     * Drives the EditText's height as a pixel offset added to the height of fromLines lines plus
     * vertical padding.
     */
    static class HeightAnimator extends ValueAnimator implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
        public interface HeightAnimationListener {
            void onFinished();
        }

        private HeightAnimationListener endListener;
        private EditText editText;
        private int heightDelta;
        private int baseHeight;

        public HeightAnimator(EditText editText, int fromLines, int toLines) {
            this.editText = editText;
            int singleLineHeight = editText.getLineHeight();
            int lineSpacingExtra = 0;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                // lineSpacingExtra is only available on api 16+
                lineSpacingExtra = (int) editText.getLineSpacingExtra();
            }
            // With a 40 px line height and no extra spacing, going from 1 to 4 lines gives delta 3
            // × 40 = 120 and base 40 plus padding.
            heightDelta = (toLines - fromLines) * (singleLineHeight + lineSpacingExtra);

            baseHeight = (singleLineHeight + lineSpacingExtra) * fromLines + editText.getPaddingBottom() + editText.getPaddingTop();

        }

        @Override
        public void start() {
            setIntValues(0, heightDelta);
            // Two milliseconds per pixel, so the 120 px example runs 240 ms; a zero delta gives
            // zero duration.
            setDuration(Math.abs(heightDelta) * 2);
            setInterpolator(new LinearInterpolator());
            addUpdateListener(this);
            addListener(this);
            super.start();
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The max-lines switch needs an end listener, which animateToLines always sets.
            if (endListener != null) {
                endListener.onFinished();
                // Below four lines the cap stays at four; at four or more it rises to six.
                if (editText.getLineCount() < MAX_LINES) {
                    editText.setMaxLines(MAX_LINES);
                } else {
                    editText.setMaxLines(EXPANDED_MAX_LINES);
                }
                editText.requestLayout();
            }
            // Posted after every animation end, with or without a listener.
            EventBus2.getInstance().post("event_key_board_show", 0);
        }

        @Override
        public void end() {
            super.end();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The animated value moves linearly from 0 to heightDelta, taking the height from
            // baseHeight to baseHeight + heightDelta.
            editText.setHeight(baseHeight + ((Integer) animation.getAnimatedValue()).intValue());
        }

        public void setEndListener(HeightAnimationListener endListener) {
            this.endListener = endListener;
        }

        /**
         * Returns the last animation's pixel change, not an absolute height.
         */
        public int getTargetHeight() {
            return heightDelta;
        }
    }

    private HeightAnimator heightAnimator;
    private int savedHeight;

    @Override
    public void clearFocus() {
        super.clearFocus();
        // Clearing the EditText runs the blur branch of onFocusChange.
        inputEdit.clearFocus();
    }

    @Override
    public boolean isFocused() {
        // Focus is reported from the EditText, the child that actually receives it.
        return inputEdit.isFocused();
    }

    public void setContent(String content) {
        // Read-only mode; null or empty content leaves the quoted text view hidden too.
        inputEdit.setVisibility(GONE);
        limitText.setVisibility(GONE);

        if (!TextUtils.isEmpty(content)) {
            contentText.setText("\"" + content + "\"");
            contentText.setVisibility(VISIBLE);
        }
    }

    public void onKeyboardHeightChanged(int h) {
        // Only a positive keyboard height resizes the box, and only while the input is focused.
        if (h > 0) {
            if (hasFocusState) {
                adjustHeight();
            }
        }
    }

    public int getFullHeight() {
        // Before any animation has run, falls back to two lines of the content text's line height.
        return heightAnimator != null ? heightAnimator.getTargetHeight() : contentText.getLineHeight() * 2;
    }

    public void setOnContentChangeListener(ContentChangeListener l) {
        contentChangeListener = l;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
