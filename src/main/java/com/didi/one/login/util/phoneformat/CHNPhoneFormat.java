/*
 * Inserts a space before the fourth and eighth characters of a phone string, so "13812345678"
 * becomes "138 1234 5678"; null or empty input gives "".
 */
package com.didi.one.login.util.phoneformat;

import android.text.TextUtils;

public class CHNPhoneFormat implements PhoneFormat {


    @Override
    public String format(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        char[] chars = phone.toCharArray();
        int count = 0;
        for (char c : chars) {
            if (count == 3 || count == 7) {
                sb.append(' ').append(c);
            } else {
                sb.append(c);
            }
            count++;
        }
        return sb.toString();
    }
}
