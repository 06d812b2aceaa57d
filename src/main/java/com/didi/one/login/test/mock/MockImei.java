/*
 * Builds random fake IMEI and SUUID strings from the digit and letter helpers below, each created
 * on first request and cached in a static field so later calls in the same process return the same
 * value.
 */
package com.didi.one.login.test.mock;

import android.text.TextUtils;

/**
 * 生成模拟的 imei 和 suuid
 */

public class MockImei {
    public static boolean ISMOCK = false;
    private static String mockImei;
    private static String mockSuuid;
    public static String getMockImei(){
        // A null or empty cache triggers generation of 47 characters, each a digit, a lowercase
        // letter or an uppercase letter.
        if (TextUtils.isEmpty(mockImei)){
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < 47; i++) {
                char c;
                // (int)(Math.random() * 3) gives 0, 1 or 2 with equal odds: 0 picks a digit, 1 a
                // lowercase letter and 2 an uppercase letter.
                switch ((int) (Math.random() * 3)) {
                    case 1:
                        c = getRandomLowerCaseLetter();
                        break;
                    case 2:
                        c = getRandomUpperCaseLetter();
                        break;
                    default:
                        c = getRandomDigitLetter();
                        break;
                }
                sb.append(c);
            }
            mockImei = sb.toString();
        }
        return mockImei;
    }

    public static String getMockSuuid(){
        if (TextUtils.isEmpty(mockSuuid)){
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < 32; i++) {
                char c;
                // Even positions get a digit and odd positions an uppercase letter, so the
                // 32-character result reads like 7K3Q...
                switch (i%2) {
                    case 1:
                        c = getRandomUpperCaseLetter();
                        break;
                    case 0:
                        c = getRandomDigitLetter();
                        break;
                    default:
                        c = getRandomDigitLetter();
                        break;
                }
                sb.append(c);
            }
            mockSuuid = sb.toString();
        }
        return mockSuuid;
    }

    public static char getRandomCharacter(char ch1, char ch2) {
        // Math.random() lies in [0,1), so scaling by the span plus one and truncating yields every
        // char from ch1 to ch2 inclusive; for 'a' to 'z', 26 times r lies in [0,26) and adds 0 to
        // 25.
        return (char) (ch1 + Math.random() * (ch2 - ch1 + 1));
    }

    public static char getRandomLowerCaseLetter() {
        return getRandomCharacter('a', 'z');
    }

    public static char getRandomUpperCaseLetter() {
        return getRandomCharacter('A', 'Z');
    }

    public static char getRandomDigitLetter() {
        return getRandomCharacter('0', '9');
    }
}
