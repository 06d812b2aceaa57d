/*
 * A clickable span that paints its text in a fixed colour without an underline. On click it opens
 * its link with a view intent and passes the title as an extra.
 */
package com.didi.sdk.view.richtextview;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable part of a text in its own colour, not underlined; a click opens its link.
 */
public class NoLineClickSpan extends ClickableSpan {
    private final int color;
    protected final String key;
    protected final String link;
    protected final String title;

    /** color is "#rrggbb" (or "#aarrggbb"). */
    public NoLineClickSpan(String color, String key, String link, String title) {
        int parsed;
        try {
            parsed = Color.parseColor(color);
        } catch (RuntimeException e) {
            parsed = Color.BLACK;
        }
        this.color = parsed;
        this.key = key;
        this.link = link;
        this.title = title;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        // Without a link, a click does nothing.
        if (TextUtils.isEmpty(link)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.putExtra(Intent.EXTRA_TITLE, title);
        // Required because the widget's context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        widget.getContext().startActivity(intent);
    }
}
