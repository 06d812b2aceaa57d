/*
 * Collects text segments, each with a pixel size and a color, and turns them into one
 * SpannableString. Segments come from resource ids or are passed in ready-made. build joins their
 * text in order and then spans each segment's range with its color and size. clear empties the
 * list so the builder can be reused.
 */
package com.didi.onecar.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.List;

public class StyledTextBuilder {
    private Context context;
    private Resources resources;
    private List<Segment> segments;

    public StyledTextBuilder(Context context) {
        this.context = context;
        this.resources = context.getResources();
        this.segments = new ArrayList<>();
    }

    public StyledTextBuilder appendStyled(String text, int sizeRes, int colorRes) {
        int color = resources.getColor(colorRes);
        // getDimensionPixelSize turns the dimension resource into whole pixels, which is the unit
        // AbsoluteSizeSpan(int) expects.
        return addSegment(text, resources.getDimensionPixelSize(sizeRes), color);
    }

    public StyledTextBuilder appendStringRes(int stringRes, int sizeRes, int colorRes) {
        return appendStyled(context.getString(stringRes), sizeRes, colorRes);
    }

    public StyledTextBuilder append(Segment subString) {
        if (subString == null) {
            // Only a null segment is rejected. A segment whose text is null or empty is accepted
            // and then skipped by build.
            throw new RuntimeException("subString cannot be null.");
        }
        segments.add(subString);
        return this;
    }

    private StyledTextBuilder addSegment(CharSequence text, int size, int color) {
        segments.add(new Segment(text, size, color));
        return this;
    }

    public SpannableString build() {
        StringBuilder stringBuilder = new StringBuilder();
        for (Segment segment : segments) {
            if (!TextUtils.isEmpty(segment.text)) {
                stringBuilder.append(segment.text);
            }
        }
        SpannableString result = new SpannableString(stringBuilder.toString());
        // This pass must skip the same empty segments as the first one, or the offsets drift. For
        // "ab", "" and "cde", the spans are [0,2) and [2,5).
        int start = 0, end;
        for (Segment segment : segments) {
            if (!TextUtils.isEmpty(segment.text)) {
                end = start + segment.text.length();
                result.setSpan(new ForegroundColorSpan(segment.color),
                        start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                result.setSpan(new AbsoluteSizeSpan(segment.size),
                        start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                start = end;
            }
        }
        return result;
    }

    public void clear() {
        // Strings already built are separate objects and are not changed by this.
        segments.clear();
    }

    /**
     * Fields are public and mutable. A change made after append but before build shows up in the
     * result.
     */
    public static final class Segment {
        public CharSequence text;
        public int size;
        public int color;

        public Segment(CharSequence text, int size, int color) {
            this.text = text;
            this.size = size;
            this.color = color;
        }
    }
}
