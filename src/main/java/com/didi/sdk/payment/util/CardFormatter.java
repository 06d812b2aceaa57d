/*
 * Static string helpers for card input: regex replacements insert spaces or slashes after runs of
 * digits, and stripSymbols removes every character that is neither a word character nor
 * whitespace.
 */
package com.didi.sdk.payment.util;

import com.didi.hotpatch.Hack;

public class CardFormatter {

    public CardFormatter() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static String groupCardNumber(String number){
        //添加空格分组
        return number.replaceAll("\\d{4}", "$0 ").replaceFirst("\\d{4}", "$0 ").replaceFirst("\\d{6}", "$0 ");
    }

    public static String formatExpiryDate(String number){
        //添加/分组
        return number.replaceAll("\\d{2}", "$0/");
    }

    public static String stripSymbols(String inputString){
        // Underscores survive because \w includes them, so "1234-5678" becomes "12345678" and
        // "12_34" stays as is.
        return inputString.replaceAll("[^\\w\\s]", "");
    }
}
