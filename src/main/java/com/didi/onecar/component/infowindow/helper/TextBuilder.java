/*
 * Collects text segments, each with a pixel size, a color and a bold flag, then joins them into
 * one SpannableString. Each segment gets its own color span, size span and, if bold, a bold span.
 * The resource-based append methods resolve size and color ids to values when called.
 * append(TextSegment) takes the values as they are. build can be called again after more appends,
 * and clear empties the builder for reuse.
 */
package com.didi.onecar.component.infowindow.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.ArrayList;
import java.util.List;

public class TextBuilder {
    private Context context;
    private Resources resources;
    /**
     * Kept in append order. build walks this list twice, and both passes must see the same order.
     */
    private List<TextSegment> segments;

    public TextBuilder(Context context) {
        this.context = context;
        this.resources = context.getResources();
        this.segments = new ArrayList<>();
    }


    /**
     * Segments added this way are not bold.
     */
    public TextBuilder append(String value, int sizeResId, int colorResId) {
        return append(value, sizeResId, colorResId, false);
    }

    public TextBuilder append(String value, int sizeResId, int colorResId, boolean bold) {
        // Ids are resolved here, so an invalid id fails at append time, not in build.
        int size = resources.getDimensionPixelSize(sizeResId);
        int color = resources.getColor(colorResId);

        return addSegment(value, size, color, bold);
    }

    public TextBuilder appendResource(int resId, int sizeResId, int colorResId) {
        return append(context.getString(resId), sizeResId, colorResId);
    }

    /**
     * The segment's size is used as pixels and its color as a color int, not as resource ids. A
     * null segment throws.
     */
    public TextBuilder append(TextSegment segment) {
        if (segment == null) {
            throw new RuntimeException("subString cannot be null.");
        }
        segments.add(segment);
        return this;
    }

    /**
     * Goes through the three-argument TextSegment constructor, so segments added here are bold.
     */
    private TextBuilder addSegment(CharSequence label, int size, int color) {
        segments.add(new TextSegment(label, size, color));
        return this;
    }

    private TextBuilder addSegment(CharSequence label, int size, int color, boolean bold) {
        segments.add(new TextSegment(label, size, color, bold));
        return this;
    }


    /**
     * The first pass builds the plain string. The second pass places spans at a running offset.
     * For example, "Fare" then "12" gives spans over [0,4) and [4,6).
     */
    public SpannableString build() {
        int currIdx = 0;

        StringBuilder valueBuilder = new StringBuilder();
        for (TextSegment seg : segments) {
            if (!TextUtils.isEmpty(seg.text)) {
                valueBuilder.append(seg.text);
            }
        }

        SpannableString spannableString = new SpannableString(valueBuilder.toString());
        for (TextSegment seg : segments) {
            // Uses the same emptiness filter as the first pass. Without it, a skipped segment
            // would shift every later span off its text.
            if (!TextUtils.isEmpty(seg.text)) {
                int length = seg.text.length();
                int end = currIdx + length;

                ForegroundColorSpan fcs = new ForegroundColorSpan(seg.color);
                // Each segment gets its own spans over exactly its characters, so styles of
                // neighboring segments do not merge.
                spannableString.setSpan(fcs, currIdx, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                AbsoluteSizeSpan ass = new AbsoluteSizeSpan(seg.size);
                spannableString.setSpan(ass, currIdx, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                if (seg.bold) {
                    StyleSpan bss = new StyleSpan(Typeface.BOLD);
                    spannableString.setSpan(bss, currIdx, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }

                currIdx = end;
            }
        }

        return spannableString;
    }

    public void clear() {
        segments.clear();
    }

    public static final class TextSegment {
        public CharSequence text;
        public int size;
        public int color;
        public boolean bold;

        /**
         * Defaults bold to true, while TextBuilder.append defaults it to false.
         */
        public TextSegment(CharSequence text, int size, int color) {
            this.text = text;
            this.size = size;
            this.color = color;
            this.bold = true;
        }

        public TextSegment(CharSequence text, int size, int color, boolean bold) {
            this.text = text;
            this.size = size;
            this.color = color;
            this.bold = bold;
        }
    }
}
