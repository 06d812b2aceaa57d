/*
 * Formats ID and phone text to the selected country's pattern. Both entry points read the
 * CountryRule from CountryManager and pass its pattern to changeStrByFormat, which first strips
 * separators with restoreStrByFormat and then lays the bare characters back over the pattern,
 * where 'X' or 'x' marks a slot for one input character.
 */
package com.didi.one.login.util;

import android.content.Context;
import android.text.Editable;
import android.util.Log;

import com.didi.one.login.model.CountryRule;
import com.didi.one.login.store.CountryManager;

/**
 * 格式化识别码
 */
public class EditFormat {

    private static final String TAG = "LoginEditFormat";

    public static void iDFormat(Editable editable, Context context) {
        String str = iDFormat(editable.toString(), context);
        // Replaces the whole content, which fires the editable's TextWatchers again.
        editable.replace(0, editable.length(), str, 0, str.length());
    }

    public static String iDFormat(String id, Context context) {
        CountryRule countryRule = CountryManager.getInstance().getSelectContry(context);
        String res = changeStrByFormat(id, countryRule.id_format);

        return res;
    }

    public static String phoneFormat(String phone,Context context){
        CountryRule countryRule = CountryManager.getInstance().getSelectContry(context);
        return changeStrByFormat(phone, countryRule.format);
    }

    public static String changeStrByFormat(String cStr, String cFormat) {
        // If either argument is null, the input is returned as is with no formatting.
        if (cStr == null || cFormat == null) {
            return cStr;
        }
        // Stripping first lets already formatted text, such as after an edit, be laid out again
        // without doubling separators.
        String str = restoreStrByFormat(cStr, cFormat);
        int j = 0;
        StringBuffer sb = new StringBuffer();
        Log.d(TAG, "changeStrByFormat str:" + str);
        Log.d(TAG, "changeStrByFormat format:" + cFormat);
        // j advances through the pattern on every step, i only when a character is used; the loop
        // stops when either runs out, so input longer than the pattern is dropped and no trailing
        // separator is added. With XXX-XXXX, "1234567" gives "123-4567", "1234" gives "123-4" and
        // "12" gives "12".
        for (int i = 0; i < str.length() && j < cFormat.length(); j++) {
            final char c = str.charAt(i);
            final char cf = cFormat.charAt(j);
            // A pattern literal equal to the current character consumes it rather than inserting a
            // copy.
            if (cf == 'X' || cf == 'x' || cf == c) {
                sb.append(c);
                i++;
            } else {
                sb.append(cf);
            }
        }
        Log.d(TAG, "changeStrByFormat cStr:" + cStr);
        Log.d(TAG, "changeStrByFormat cFormat:" + cFormat);
        return sb.toString();
    }

    /*
     * remove all symbols of the format (chars other than 'X' / 'x') from the string
     */
    public static String restoreStrByFormat(String cStr, String cFormat) {
        if (cStr == null || cFormat == null) {
            return cStr;
        }
        Log.d(TAG, "restoreStrByFormat: str" + cStr);
        Log.d(TAG, "restoreStrByFormat: format" + cFormat);
        StringBuffer sb = new StringBuffer();
        // Drops every input character that appears anywhere in the pattern other than X or x; with
        // XXX-XXXX, "123-45" becomes "12345".
        for (int i = 0; i < cStr.length(); i++) {
            final char c = cStr.charAt(i);
            boolean isSymbol = false;
            for (int j = 0; j < cFormat.length(); j++) {
                char cc = cFormat.charAt(j);
                if (cc != 'X' && cc != 'x') {
                    if (cc == c) {
                        isSymbol = true;
                    }
                }

            }
            if (!isSymbol) {
                sb.append(c);
            }
        }
        Log.d(TAG, "restoreStrByFormat: cStr:" + cStr);
        Log.d(TAG, "restoreStrByFormat: cFormat:" + cFormat);
        return sb.toString();
    }
}
