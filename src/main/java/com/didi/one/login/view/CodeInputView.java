package com.didi.one.login.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A row of one-character boxes for a verification code. Typing moves on to the next box,
 * deleting in an empty box goes back to the one before, and when every box holds a character
 * the listener gets the whole code. Digits only, unless setEnglishOnly lets letters in too.
 */
public class CodeInputView extends LinearLayout {

    public interface InputCompleteListener {
        void onInputComplete(String code);
    }

    public static final int CODE_LENGTH = 4;

    private final EditText[] boxes = new EditText[CODE_LENGTH];
    private InputCompleteListener inputCompleteListener;
    private boolean filling;

    public CodeInputView(Context context) {
        this(context, null);
    }

    public CodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < CODE_LENGTH; i++) {
            EditText box = new EditText(context);
            box.setGravity(Gravity.CENTER);
            box.setSingleLine(true);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            addView(box, params);
            final int index = i;
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!filling && s.length() > 0) {
                        onBoxFilled(index);
                    }
                }
            });
            box.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                            && boxes[index].length() == 0 && index > 0) {
                        boxes[index - 1].setText(null);
                        boxes[index - 1].requestFocus();
                        return true;
                    }
                    return false;
                }
            });
            boxes[i] = box;
        }
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.inputCompleteListener = listener;
    }

    /**
     * Lets letters in as well as digits (an image captcha).
     */
    public void setEnglishOnly() {
        for (EditText box : boxes) {
            box.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
    }

    /**
     * Focuses the box at the 1-based position.
     */
    public void setFocus(int position) {
        int index = Math.max(1, Math.min(CODE_LENGTH, position)) - 1;
        boxes[index].requestFocus();
    }

    /**
     * Puts a received code into the boxes; a whole code is reported like a typed one.
     */
    public void setCode(String code) {
        if (code == null) {
            return;
        }
        filling = true;
        for (int i = 0; i < CODE_LENGTH; i++) {
            boxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : null);
        }
        filling = false;
        if (code.length() >= CODE_LENGTH) {
            boxes[CODE_LENGTH - 1].requestFocus();
            notifyIfComplete();
        } else {
            boxes[code.length()].requestFocus();
        }
    }

    /**
     * Empties every box and goes back to the first.
     */
    public void clearCode() {
        filling = true;
        for (EditText box : boxes) {
            box.setText(null);
        }
        filling = false;
        boxes[0].requestFocus();
    }

    private String getCode() {
        StringBuilder code = new StringBuilder();
        for (EditText box : boxes) {
            code.append(box.getText());
        }
        return code.toString();
    }

    private void onBoxFilled(int index) {
        if (index < CODE_LENGTH - 1) {
            boxes[index + 1].requestFocus();
        }
        notifyIfComplete();
    }

    private void notifyIfComplete() {
        String code = getCode();
        if (code.length() == CODE_LENGTH && inputCompleteListener != null) {
            inputCompleteListener.onInputComplete(code);
        }
    }
}
