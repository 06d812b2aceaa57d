/*
 * A text watcher that reports to a CheckCallBack after each edit. It first clears the error, then
 * reports false for empty text and true otherwise. emailCheck is a separate test that accepts any
 * non-empty string containing "@".
 */
package com.didi.one.login.util.phoneformat;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * 邮箱检查
 */

public class EmailFormatTextWatcher implements TextWatcher {


    private CheckCallBack callBack;

    public interface CheckCallBack {

        void isSuccess(boolean success);

        void showErr();

        void hideErr();

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // With no callback set, edits are ignored entirely.
        if (callBack != null) {
            callBack.hideErr();
            if (TextUtils.isEmpty(s)) {
                callBack.isSuccess(false);
                return;
            }
            callBack.isSuccess(true);
            return;
        }
    }

    /**
     * For example, "a@" passes and "abc" fails; null or empty input returns false.
     */
    public boolean emailCheck(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }

        if (email.contains("@")) {
            return true;
        } else {
            return false;
        }
    }


    public void setCheckCallBack(CheckCallBack callBack) {
        this.callBack = callBack;
    }
}
