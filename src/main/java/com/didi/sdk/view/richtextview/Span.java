package com.didi.sdk.view.richtextview;

/**
 * One marked part of a text: where it stands in the shown text (spanStart to spanEnd), its key,
 * the link it opens and the title of that page; source is the text it was made from.
 */
public class Span {
    public String source;
    public String key;
    public String link;
    public String title;
    public int spanStart;
    public int spanEnd;
}
