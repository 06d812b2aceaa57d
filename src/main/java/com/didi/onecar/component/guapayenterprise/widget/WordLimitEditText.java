/*
 * Wraps an EditText with a "count/max" label and enforces optional minimum and maximum lengths in
 * characters. A TextWatcher trims input past the maximum, recomputes validity and redraws the
 * counter. It tells the listener set by setStateChangedListener whenever validity flips. A maximum
 * of 0, the initial value, means no limit and hides the counter.
 */
package com.didi.onecar.component.guapayenterprise.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.onecar.component.guapayenterprise.view.PayEnterpriseFormDisplay;
import com.garmetro.guarana.R;

public class WordLimitEditText extends RelativeLayout {
    private Context context;
    private TextView countText;
    private EditText editText;
    private PayEnterpriseFormDisplay.WordLimitListener stateListener;

    private int maxWords = 0;
    private int minWords = 0;
    /**
     * Holds the last validity reported to the listener; it starts false, matching empty text.
     */
    private boolean valid = false;

    public WordLimitEditText(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public WordLimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.word_limit_edit_text, this);

        countText = (TextView)findViewById(R.id.word_limit_text);
        editText = (EditText)findViewById(R.id.word_limit_edittext);

        // The watcher is registered before any limit exists, so until setWordLimit runs no text is
        // trimmed and only validity is tracked.
        editText.addTextChangedListener(textWatcher);
        updateCount();
    }

    public void setWordLimit(int minWords, int maxWords) {
        // Bad pairs such as (5, 3) or (0, 0) are ignored and the old limits kept.
        if (maxWords <= 0 || minWords < 0 || maxWords < minWords) {
            return;
        }
        this.maxWords = maxWords;
        this.minWords = minWords;
        updateCount();
    }

    private void updateCount() {
        if (maxWords > 0) {
            // Counts characters, so 7 typed with a max of 20 shows "7/20".
            countText.setText(editText.getText().length() + "/" + maxWords);
            countText.setVisibility(View.VISIBLE);
        } else {
            countText.setVisibility(View.GONE);
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        CharSequence lastText;
        int selectionStart;
        int selectionEnd;
        int length;

        @Override
        public void afterTextChanged(Editable s){
            selectionStart = editText.getSelectionStart();
            selectionEnd = editText.getSelectionEnd();
            length = s == null ? 0 : s.length();
            if (maxWords > 0 && length > maxWords) {
                // over the limit: drop the excess characters just typed and restore the cursor
                int deleteStart = selectionEnd - (length - maxWords);
                s.delete(deleteStart, selectionEnd);
                int tempSelection = deleteStart;
                // setText fires this watcher again with the trimmed text, which then takes the
                // else branch and updates validity and the counter.
                editText.setText(s);
                editText.setSelection(tempSelection);
            } else {
                // Valid means non-empty, at least minWords long, and within maxWords unless
                // maxWords is 0.
                boolean isValid = length >= minWords
                        && (length <= maxWords || maxWords == 0)
                        && length > 0;
                // The listener hears only changes in validity, not every keystroke.
                if (valid != isValid) {
                    valid = isValid;
                    stateListener.onStateChanged(valid);
                } else {
                    valid = isValid;
                }
                updateCount();
            }
        }
    };

    public boolean isValid() {
        return valid;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        int len = text.length();
        // a limit of 0 means no limit
        if (maxWords > 0 && len > maxWords) {
            // Trimming happens before the text is set, so the watcher sees text already within the
            // limit.
            text = text.substring(0, maxWords);
        }
        editText.setText(text);
    }

    public void setStateChangedListener(PayEnterpriseFormDisplay.WordLimitListener listener) {
        this.stateListener = listener;
    }
}
