package com.didi.one.login.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;

/**
 * A TextWatcher whose three callbacks do nothing, so a page overrides only the one it needs,
 * and the e-mail check the e-mail pages share.
 */
public class OneLoginTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * True when the text is a whole e-mail address.
     */
    public static boolean emailCheck(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
