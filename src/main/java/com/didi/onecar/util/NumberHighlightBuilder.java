/*
 * Spannable text that colors and resizes the runs in its own text that match a regex, with a
 * built-in pattern for numbers. Every setter attaches the span to the builder itself and returns
 * it, so calls can be chained. Match offsets come from `source`, the text taken at construction,
 * and they line up with the builder only while its contents still match that text.
 */
package com.didi.onecar.util;

import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberHighlightBuilder extends SpannableStringBuilder {
    private CharSequence source;
    /**
     * Matches decimals and integers. In "12.5 km or 3 min" it finds "12.5" and "3". "0.75" matches
     * through the second branch, and "3." matches because the digits after the dot may be absent.
     */
    private static final String NUMBER_PATTERN = "([1-9]\\d*\\.\\d*|0\\.\\d*|[0-9]+)";

    public NumberHighlightBuilder(CharSequence text) {
        super(text);
        this.source = text;
    }

    public NumberHighlightBuilder(CharSequence text, int start, int end) {
        super(text, start, end);
        // Holding only the subsequence keeps match offsets starting at 0, the same as the
        // builder's own indices.
        this.source = text.subSequence(start, end);
    }

    public NumberHighlightBuilder setForegroundColor(int color, int start, int end) {
        setSpan(new ForegroundColorSpan(color), start, end, SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public NumberHighlightBuilder setRelativeSize(float proportion, int start, int end) {
        setSpan(new RelativeSizeSpan(proportion), start, end, SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * Covers the whole text as it stands now, so text appended later is not sized.
     */
    public NumberHighlightBuilder setAbsoluteSize(int size) {
        setSpan(new AbsoluteSizeSpan(size), 0, length(), SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public NumberHighlightBuilder colorMatches(String regex, int color) {
        Pattern pattern = Pattern.compile(regex);
        // Matches run over the text held at construction, not the current contents, and their
        // offsets index that text.
        Matcher matcher = pattern.matcher(source);
        while (matcher.find()) {
            setForegroundColor(color, matcher.start(), matcher.end());
        }
        return this;
    }

    public NumberHighlightBuilder sizeMatches(String regex, float proportion) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(source);
        while (matcher.find()) {
            setRelativeSize(proportion, matcher.start(), matcher.end());
        }
        return this;
    }

    public NumberHighlightBuilder colorNumbers(int color) {
        return colorMatches(NUMBER_PATTERN, color);
    }

    public NumberHighlightBuilder colorAndSizeNumbers(int color, float proportion) {
        // Both spans cover the same ranges, because both passes run the same pattern over the same
        // source.
        return colorMatches(NUMBER_PATTERN, color).sizeMatches(NUMBER_PATTERN, proportion);
    }

    public NumberHighlightBuilder sizeNumbers(float proportion) {
        return sizeMatches(NUMBER_PATTERN, proportion);
    }
}
