package com.didi.sdk.view.richtextview;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Finds the parts of a text marked with braces: "Read {the rules} first" shows "Read the rules
 * first" with "the rules" marked.
 */
public class BraceSpan {

    /**
     * The first span holds the shown text (braces removed) as its source; one span follows per
     * marked part, keyed by its text, with the link the links map gives for that key (none when
     * the map is null). A text without a complete brace pair gives no spans.
     */
    public List<Span> getSpans(String text, Map<String, String> links) {
        List<Span> spans = new ArrayList<Span>();
        if (text == null) {
            return spans;
        }
        StringBuilder shown = new StringBuilder();
        List<Span> marked = new ArrayList<Span>();
        int i = 0;
        while (i < text.length()) {
            int open = text.indexOf('{', i);
            int close = open < 0 ? -1 : text.indexOf('}', open + 1);
            if (open < 0 || close < 0) {
                shown.append(text, i, text.length());
                break;
            }
            shown.append(text, i, open);
            String key = text.substring(open + 1, close);
            Span span = new Span();
            span.source = key;
            span.key = key;
            span.title = key;
            span.link = links == null ? null : links.get(key);
            span.spanStart = shown.length();
            shown.append(key);
            span.spanEnd = shown.length();
            marked.add(span);
            i = close + 1;
        }
        if (marked.isEmpty()) {
            return spans;
        }
        Span whole = new Span();
        whole.source = shown.toString();
        whole.spanStart = 0;
        whole.spanEnd = shown.length();
        spans.add(whole);
        spans.addAll(marked);
        return spans;
    }
}
