/*
 * A text watcher for a phone field that strips spaces, validates the number, reports through
 * CheckCallBack, then rewrites the field with the formatted number. The formatter is chosen once
 * in the constructor from the Context. The same Context supplies the selected country for the
 * length check.
 */
package com.didi.one.login.util.phoneformat;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;

import com.didi.one.login.model.CountryRule;
import com.didi.one.login.store.CountryManager;
import com.didi.one.login.util.PhoneUtils;

public class PhoneFormattingTextWatcher implements TextWatcher {
    private static final String TAG = "PhoneFormatTextWatcher";

    private Context context;


    private CheckCallBack callBack;
    private PhoneFormat phoneFormat;
    /**
     * Set around the rewrite below: replacing the Editable fires afterTextChanged again, and this
     * flag stops that nested call from formatting a second time.
     */
    boolean formatting = false;


    public interface CheckCallBack {

        void isSuccess(boolean success);

        void showErr();

        void hideErr();

    }


    /**
     * 传进来的context用作获取当前国家码，context为空即不显示国家码
     *
     * @param context
     */
    public PhoneFormattingTextWatcher(Context context) {
        //传进来的context用作获取当前国家码，context为空即不显示国家码
        this.context = context;
        this.phoneFormat = PhoneFormatFactoty.getPhoneFormat(this.context);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {


    }

    @Override
    public void afterTextChanged(Editable s) {
        // Spaces are removed first so that validation and formatting see only the typed digits,
        // not separators inserted by an earlier pass.
        String normal = s.toString().replaceAll(" ", "");

        if (callBack != null) {
            callBack.hideErr();
        }


        if (TextUtils.isEmpty(normal)) {
            if (callBack != null) {
                callBack.isSuccess(false);
            }
            return;
        }

        if (callBack != null) {
            CountryRule country = CountryManager.getInstance().getSelectContry(context);

            if (PhoneUtils.chackPhoneNumber(normal, context)) {
                // Length bounds apply only when the country defines both as positive. For example,
                // with min 11 and max 11 exactly 11 characters pass; 12 reports false and shows
                // the error, while 10 only reports false.
                if (country != null && country.max_len > 0 && country.min_len > 0) {
                    if (country.min_len <= normal.length() && normal.length() <= country.max_len) {
                        callBack.isSuccess(true);
                    } else {
                        callBack.isSuccess(false);
                        if (normal.length() > country.max_len) {
                            callBack.showErr();
                        }
                    }
                } else {
                    callBack.isSuccess(true);
                }
            } else {
                // Failing PhoneUtils.chackPhoneNumber always reports false and shows the error,
                // whatever the length.
                callBack.isSuccess(false);
                callBack.showErr();
            }
        }

        if (!formatting) {
            Log.d(TAG, "normal :" + normal);
            String formatted = phoneFormat.format(normal);
            Log.d(TAG, "formatted :" + formatted);
            formatting = true;
            s.replace(0, s.length(), formatted, 0, formatted.length());
            formatting = false;
        }
    }


    public void setCheckCallBack(CheckCallBack callBack) {
        this.callBack = callBack;
    }
}
