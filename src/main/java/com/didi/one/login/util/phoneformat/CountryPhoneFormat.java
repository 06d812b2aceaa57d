/*
 * Delegates formatting to PhoneUtils.toSpecialPhone with the stored Context; PhoneFormatFactoty
 * picks this class whenever it receives a non-null context.
 */
package com.didi.one.login.util.phoneformat;

import android.content.Context;

import com.didi.one.login.util.PhoneUtils;

/**
 * 根据国家format
 */

public class CountryPhoneFormat implements PhoneFormat {

    Context context;


    public CountryPhoneFormat(Context context) {
        this.context = context;
    }

    @Override
    public String format(String phone) {
        return PhoneUtils.toSpecialPhone(phone, context);
    }
}
