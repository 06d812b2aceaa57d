/*
 * Wraps a pickup-point label into at most two lines for a map marker and reports the resulting
 * line count through a one-element array. rule handles empty text and otherwise delegates to
 * wrapText, which picks a break point from the length, keeps a parenthesis with the part it
 * belongs to, and cuts an overlong second line with "...". sp2px is an independent scale-to-pixel
 * rounding helper.
 */
package com.didi.sdk.map.mapbusiness.departure.recommend.util;

import com.didi.sdk.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommendMarkerTextRules {

    private static final int MAX_TEXT_LENGTH = 18;
    private static final int LINE_LENGTH = 9;

    /**
     * lineCount is an out parameter and must have at least one slot; empty text sets it to 0 and
     * returns the text unchanged.
     */
    public static String rule(String text, int[] lineCount) {

        if (TextUtil.isEmpty(text)) {
            lineCount[0] = 0;
        } else {
            text = wrapText(text, lineCount);
        }

        return text;
    }

    private static String wrapText(String text, int[] lineCount) {

        if (TextUtil.isEmpty(text)) {
            return "";
        }

        int textLength = text.length();
        // Nine characters fit on one line, so the text is returned as is.
        if (textLength <= 9) {
            return text;
        }

        // 10~12字在第7字后换行，其余在第9字后换行；第二行过长时截断并加省略号
        int indexSeparator = 9;
        // Example: an 11-character label splits into 7 + 4 characters, while a 15-character one
        // splits into 9 + 6.
        if (10 <= textLength && textLength <= 12) {
            indexSeparator = 7;
        }

        List<String> lines = new ArrayList<>(2);
        lines.add(text.substring(0, indexSeparator));
        lines.add(text.substring(indexSeparator));

        String sOne = lines.get(0);
        String sTwo = lines.get(1);

        int indexOne = sOne.length() - 1;
        StringBuilder builder = new StringBuilder();
        // A '(' ending the first line moves down to open the second line; otherwise a ')' starting
        // the second line moves up to close the first, e.g. "ABCDEFGH(" + "XY)" becomes "ABCDEFGH"
        // + "(XY)".
        char split1 = sOne.charAt(indexOne);
        if ('(' == split1) {
            sOne = sOne.substring(0, indexOne);
            sTwo = '(' + sTwo;
        } else {
            char split2 = sTwo.charAt(0);
            if (')' == split2) {
                sOne += ')';
                sTwo = sTwo.length() > 1 ? sTwo.substring(1) : "";
            }
        }
        int iMultiLine = 1;

        builder.append(sOne);

        // If the moved ')' was the only remaining character, the second line is empty and the
        // label stays on one line.
        int twoLen = sTwo.length();
        if (twoLen > 0) {
            builder.append("\n");
            // 如"亚洲金融大厦苹果园地铁站"，可显示18个字；18字时，若第二行为"(北入口)"，以下情况，也可完整显示，不用"..."
            boolean overflow = !(textLength == MAX_TEXT_LENGTH && twoLen == 10
                    && sTwo.startsWith("(") && sTwo.contains(")"));

            // The only case not cut is an 18-character label whose first line lost its '(',
            // leaving a 10-character bracketed second line. Otherwise a second line of nine or
            // more characters keeps nine (eight for a 19-character label) and gains "...".
            if (twoLen >= LINE_LENGTH && overflow) {
                // 19字且第二行为9字时只保留8字
                if (textLength == 19 && twoLen == LINE_LENGTH) {
                    sTwo = sTwo.substring(0, LINE_LENGTH - 1);
                } else {
                    sTwo = sTwo.substring(0, LINE_LENGTH);
                }
                sTwo += "...";
            }

            builder.append(sTwo);
            iMultiLine = 2;
        }

        lineCount[0] = iMultiLine;
        return builder.toString();
    }

    /**
     * Adds 0.5 before the int cast to round to nearest, e.g. 14 at scale 2.75 gives 38.5 + 0.5 =
     * 39.
     */
    public static int sp2px(float spValue, float scale) {
        return (int) (spValue * scale + 0.5f);
    }
}
