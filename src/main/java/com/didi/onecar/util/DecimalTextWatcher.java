/*
 * TextWatcher that keeps an EditText matching a regex by rolling a non-matching edit back to the
 * last accepted text, and calls onValidText only for accepted text.
 */
package com.didi.onecar.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import java.util.regex.Pattern;

public class DecimalTextWatcher implements TextWatcher {
    /**
     * Starts empty, and empty input is always accepted, so clearing the field works.
     */
    private String lastValidText = "";
    private String pattern;

    public DecimalTextWatcher(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        String str = editable.toString();
        // Restore the last valid text when the new input doesn't match the pattern
        if (((str.length() > 0) && !TextUtils.isEmpty(this.pattern))
                && !Pattern.matches(this.pattern, str)) {
            // For example, with the pattern "(\d+|\d+\.\d{0,2})", typing "1.234" after "1.23"
            // restores "1.23". This replace fires afterTextChanged again, and the restored text
            // passes because it passed before.
            editable.replace(0, editable.length(), this.lastValidText);
        } else {
            this.lastValidText = str;
            onValidText(editable);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    /**
     * Subclass hook called after each accepted change, including an empty result or a null or
     * empty pattern.
     */
    public void onValidText(Editable editable) {
    }
}
