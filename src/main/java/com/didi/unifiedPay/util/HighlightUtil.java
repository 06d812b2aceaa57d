/*
 * Turns text with {marked} segments into a colored CharSequence and strips the braces. It finds
 * every range first, then edits from last to first through a stack, so removing braces never
 * shifts offsets that are still pending.
 */
package com.didi.unifiedPay.util;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HighlightUtil {
	/**
	 * Matches '{', any run without '}', and then the next '}'. Nested braces are not paired.
	 */
	private static final String highlightPattern = "\\{[^}]*\\}";

	static class HighlightRange {
		public HighlightRange(int s, int c) {
			start = s;
			end = c;
		}

		public final int start;
		public final int end;
	}

	public static CharSequence highlight(String str) {
		Pattern p = Pattern.compile(highlightPattern);
		Matcher m = p.matcher(str);
		Stack<HighlightRange> hList = new Stack<HighlightRange>();
		while (m.find())
			hList.push(new HighlightRange(m.start(), m.end()));
		SpannableStringBuilder ssb = new SpannableStringBuilder(str);
		final int color = Color.parseColor("#FC9153");
		while (hList.size() > 0) {
			final HighlightRange range = hList.pop();
			// begin
			ssb.delete(range.start, range.start + 1);
			// end
			ssb.delete(range.end - 2, range.end - 1);
			// For "a{bc}d" the range is 1..5: deleting index 1 gives "abc}d", deleting index 3
			// gives "abcd", and the span 1..3 covers "bc".
			ssb.setSpan(new ForegroundColorSpan(color), range.start, range.end - 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		return ssb;
	}


	public static CharSequence highlight(String str, int outColor, int innerColor) {
		Pattern p = Pattern.compile(highlightPattern);
		Matcher m = p.matcher(str);
		Stack<HighlightRange> hList = new Stack<HighlightRange>();
		while (m.find())
			hList.push(new HighlightRange(m.start(), m.end()));
		SpannableStringBuilder ssb = new SpannableStringBuilder(str);
		// Only the last match gets innerColor. Earlier matches keep their braces and fall inside
		// the outColor span.
		if (hList.size() > 0) {
			final HighlightRange range = hList.pop();
			// begin
			ssb.delete(range.start, range.start + 1);
			// end
			ssb.delete(range.end - 2, range.end - 1);
			ssb.setSpan(new ForegroundColorSpan(innerColor), range.start, range.end - 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			ssb.setSpan(new ForegroundColorSpan(outColor), 0, range.start, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			// range.end - 2 is where the match ends once both braces are gone.
			ssb.setSpan(new ForegroundColorSpan(outColor), range.end - 2, ssb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		return ssb;
	}

}
