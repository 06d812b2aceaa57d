/*
 * Formats strings that mark text in braces. Each helper finds the brace-delimited runs, removes
 * the braces and applies color and size spans to the inner text. Matches are pushed on a stack and
 * handled from last to first, so removing braces never shifts the offsets of matches still
 * waiting.
 */
package com.didi.onecar.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.garmetro.guarana.R;

import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 跨度相关的工具类
 */
public class SpanUtil {

    /**
     * Matches a brace pair with no closing brace inside, so braces do not nest: "{a{b}" matches
     * the whole run "{a{b}".
     */
    private static final String PLACEHOLDER_PATTERN = "\\{[^}]*\\}";

    public static CharSequence buildHighlight(Context context, String text) {
        Pattern pattern = Pattern.compile(PLACEHOLDER_PATTERN);
        Matcher matcher = pattern.matcher(text);

        Stack<MatchRange> stack = new Stack<MatchRange>();
        // Stack order makes the pop loop handle the rightmost match first.
        while (matcher.find()) {
            stack.push(new MatchRange(matcher.start(), matcher.end()));
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        int color = context.getResources().getColor(R.color.gua_oc_theme_high_color);
        while (stack.size() > 0) {
            MatchRange mr = stack.pop();
            // Example "a{bc}d", start 1, end 5: deleting index 1 gives "abc}d". The next delete
            // removes the closing brace, now at index 3, giving "abcd", and the span 1 to 3 covers
            // "bc".
            ssb.delete(mr.start, mr.start + 1);
            ssb.delete(mr.end - 2, mr.end - 1);
            // INCLUSIVE_INCLUSIVE makes text later inserted at either edge take the color. An
            // empty "{}" gives a zero-length span.
            ssb.setSpan(new ForegroundColorSpan(color), mr.start, mr.end - 2,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        return ssb;
    }

    public static CharSequence buildScaledHighlight(Context context, String text, float scaled) {
        Pattern pattern = Pattern.compile(PLACEHOLDER_PATTERN);
        Matcher matcher = pattern.matcher(text);

        Stack<MatchRange> stack = new Stack<MatchRange>();
        while (matcher.find()) {
            stack.push(new MatchRange(matcher.start(), matcher.end()));
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        int color = context.getResources().getColor(R.color.gua_oc_theme_high_color);
        while (stack.size() > 0) {
            MatchRange mr = stack.pop();
            ssb.delete(mr.start, mr.start + 1);
            ssb.delete(mr.end - 2, mr.end - 1);
            ssb.setSpan(new ForegroundColorSpan(color), mr.start, mr.end - 2,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // Scales the highlighted text relative to the surrounding size. Example: scaled 1.5
            // draws it at 150 percent.
            ssb.setSpan(new RelativeSizeSpan(scaled), mr.start, mr.end - 2,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        return ssb;
    }

    public static CharSequence buildColorHighlight(String text, int outsideColor,
                                                   int highlightColor) {
        Pattern pattern = Pattern.compile(PLACEHOLDER_PATTERN);
        Matcher matcher = pattern.matcher(text);

        Stack<MatchRange> stack = new Stack<MatchRange>();
        while (matcher.find()) {
            stack.push(new MatchRange(matcher.start(), matcher.end()));
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // Only the last match is popped, so only that placeholder is unwrapped and colored; any
        // earlier ones keep their braces.
        if (stack.size() > 0) {
            MatchRange mr = stack.pop();
            ssb.delete(mr.start, mr.start + 1);
            ssb.delete(mr.end - 2, mr.end - 1);
            ssb.setSpan(new ForegroundColorSpan(highlightColor), mr.start, mr.end - 2,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // Colors everything before the highlight with outsideColor.
            ssb.setSpan(new ForegroundColorSpan(outsideColor), 0, mr.start,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            // ssb.length() is read after both deletions, so the span reaches the true end of the
            // text.
            ssb.setSpan(new ForegroundColorSpan(outsideColor), mr.end - 2, ssb.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        return ssb;
    }

    /**
     * Start and end offsets of one match in the original string, with end exclusive as Matcher
     * reports them.
     */
    static class MatchRange {
        public final int start;
        public final int end;

        public MatchRange(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

}
