/*
 * Splits a marker label into at most two display lines and reports how many lines were produced
 * through lines[0]. rule is the entry point and hands non-empty text to splitIntoTwoLines, which
 * picks the break point, keeps a parenthesis on the same line as the text it encloses, and
 * shortens a long second line with "...". sp2px converts an sp size to pixels with rounding.
 */
package com.didi.sdk.map.mappoiselect.recommend.util;

import com.didi.hotpatch.Hack;
import com.didi.sdk.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommendMarkerTextRules {

    private static final int firstLineLength = 9;
    private static final int totalLengthLimit = 18;

    public RecommendMarkerTextRules() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Callers must pass an array of length at least one; empty or null text writes 0 lines and is
     * returned unchanged.
     */
    public static String rule(String text, int[] lines) {
        if (TextUtil.isEmpty(text)) {
            lines[0] = 0;
        } else {
            text = splitIntoTwoLines(text, lines);
        }
        return text;
    }

    private static String splitIntoTwoLines(String str, int[] lines) {
        String tmp;
        if (TextUtil.isEmpty(str)) {
            return "";
        }
        int length = str.length();
        if (length <= firstLineLength) {
            lines[0] = 1;
            return str;
        }
        int maxLenForFirstLine = firstLineLength;
        // Texts of 10 to 12 characters break after 7 instead of 9, so an 11-character label
        // becomes 7 + 4 rather than 9 + 2.
        if (10 <= length && length <= 12) {
            maxLenForFirstLine = 7;
        }
        List<String> twoLines = new ArrayList<>();
        twoLines.add(str.substring(0, maxLenForFirstLine));
        twoLines.add(str.substring(maxLenForFirstLine));
        StringBuilder sb = new StringBuilder();
        String line_1 = twoLines.get(0);
        int last_index = line_1.length() - 1;
        char last_char = line_1.charAt(last_index);

        String line_2 = twoLines.get(1);
        char first_char2 = line_2.charAt(0);

        // A "(" at the end of line one is moved to the start of line two, so an opening bracket is
        // never left dangling.
        if ('(' == last_char) {
            line_1 = line_1.substring(0, last_index);
            line_2 = "(" + line_2;
        } else if (')' == first_char2) {
            line_1 += ")";
            if (line_2.length() > 1) {
                line_2 = line_2.substring(1);
            } else {
                line_2 = "";
            }
        }

        sb.append(line_1);
        int len2 = line_2.length();
        // Example: a 20-character label without brackets breaks 9/11, and the 11-character second
        // line is cut to its first 9 characters plus "...".
        if (len2 > 0) {
            sb.append("\n");
            // The second line is truncated and ellipsized unless it is a short bracketed part
            tmp = (len2 >= firstLineLength && (
                    length != 18
                            || len2 != 10
                            || !line_2.startsWith("(")
                            || !line_2.contains(")"))) ?
                    ((length == 19 && len2 == 9) ?
                            line_2.substring(0, 8) :
                            line_2.substring(0, 9)) + "..." :
                    line_2;
            sb.append(tmp);

            lines[0] = 2;
        } else {
            lines[0] = 1;
        }
        return sb.toString();
    }

    public static int sp2px(float sp, float density) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10sp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (0.5F + sp * density);
    }
}
