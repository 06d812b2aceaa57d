/*
 * Converts phone numbers between typed, formatted and bare forms using the country rules from
 * CountryManager. It splits a number that carries its country code into code and local part,
 * checks that input is digits and fits the selected country's prefixes, and masks digits for
 * display. Two static fields hold the changed and the normalized number between screens.
 */
package com.didi.one.login.util;

import android.content.Context;
import android.text.TextUtils;

import com.didi.one.login.model.CountryRule;
import com.didi.one.login.store.CountryManager;
import com.didi.sdk.util.TextUtil;

import java.util.List;
import java.util.regex.Pattern;

/**
 * form phone num
 */
public class PhoneUtils {

    /**
     * 修改后的号码
     */
    private static String changePhoneNumber;
    /**
     * Last number stored by setNormalPhone; null until set.
     */
    private static String normalPhone;

    public static void setChangePhoneNumber(String changePhoneNumber) {
        PhoneUtils.changePhoneNumber = changePhoneNumber;
    }

    public static String getChangePhoneNumber() {
        return PhoneUtils.changePhoneNumber;
    }

    public static void setNormalPhone(String phone) {
        normalPhone = phone;
    }

    public static String getNormalPhone() {
        return normalPhone;
    }

    public static String toNormalPhone(String phone) {
        // Removes spaces only; null or empty input gives an empty string, never null.
        return TextUtils.isEmpty(phone) ? "" : phone.replaceAll(" ", "");
    }

    public static String toSpecialPhone(String str, Context context) {

        // Empty or null input is returned unchanged; otherwise EditFormat applies the selected
        // country's format pattern.
        if (!TextUtils.isEmpty(str)) {
            str = EditFormat.phoneFormat(str, context);

        }
        return str;

    }

    public static String getECountryCode(Context context) {
        return CountryManager.getInstance().getelectSCountryCode(context);
    }

    /**
     * return phone num from gb+ gb phone
     */
    public static String getPhoneFromgCPhone(String gbPhone, Context context) {
        String phone = "";
        // Empty input, no matching code or any exception leaves the result empty, and the local
        // part is trimmed. With a rule whose code is "55", "5511987654321" gives "11987654321".
        if (!TextUtils.isEmpty(gbPhone)) {
            try {
                // The first country whose code starts gbPhone wins, and that code is cut from the
                // start.
                List<CountryRule> mList = CountryManager.getInstance().getCountries(context);
                if (mList != null) {
                    for (CountryRule i : mList) {
                        
                        if (gbPhone.startsWith(i.code)) {
                            phone = gbPhone.substring(i.code.length());
                            break;
                        }
                                
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            phone = phone.trim();
        }
        return phone;
    }

    /**
     * return country code from gb+ gb phone
     */
    public static CountryRule getcodeFromgCPhone(String gbPhone, Context context) {
        // The first rule in list order whose code starts gbPhone is returned; with no match, or an
        // exception such as one from a null gbPhone, the selected country is returned instead.
        try {
            List<CountryRule> mList = CountryManager.getInstance().getCountries(context);
            if (mList != null) {
                for (CountryRule i : mList) {
                    if (gbPhone.startsWith(i.code)) {
                        return i;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CountryManager.getInstance().getSelectContry(context);
    }

    public static boolean isNum(String str) {
        if (TextUtil.isEmpty(str)) {
            return false;
        }
        // Matches ASCII digits only; empty input was already rejected, so "" gives false even
        // though the pattern would match it.
        Pattern pattern = Pattern.compile("[0-9]*");
        java.util.regex.Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    public static boolean chackPhoneNumber(String str, Context context) {
        if (TextUtil.isEmpty(str)) {
            return false;
        }
        if (!isNum(str)) {
            return false;
        }

        // With a selected country that has prefixes, input passes if it starts with a prefix or is
        // itself the start of one, so partial input passes while typing: with prefix "91", both
        // "9" and "91234" pass but "8" fails. A country without prefixes skips this check.
        CountryRule c = CountryManager.getInstance().getSelectContry(context);
        if (c != null) {
            if (c.prefixes != null && c.prefixes.length > 0) {
                boolean startWith = false;
                for (String i : c.prefixes) {
                    if (str.startsWith(i) || i.startsWith(str)) {
                        startWith = true;
                    }
                }
                if (!startWith) {
                    return false;
                }

            }
        } else {
            // With no selected country, a leading 1 is required.
            if (!str.startsWith("1")) {
                return false;
            }
        }
        return true;
    }

    public static String hideMiddleDigital(String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) {
            // Empty input gives null, not an empty string.
            return null;
        } else {
            StringBuffer sb = new StringBuffer();
            // Keeps indexes 0 to 2 and everything from index 7 on, putting four stars in place of
            // indexes 3 to 6, so "13812345678" becomes "138****5678"; input needs at least 7
            // characters or substring throws.
            String head = phoneNum.substring(0, 3);
            String tail = phoneNum.substring(7, phoneNum.length());
            sb.append(head).append("****").append(tail);
            return sb.toString();
        }
    }

}
