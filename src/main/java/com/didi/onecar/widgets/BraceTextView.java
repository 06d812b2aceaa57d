/*
 * TextView that turns bracketed markup into clickable, colored spans. setText passes the raw
 * string to BraceSpan and shows the first returned span's source as the whole text. It then sets a
 * BraceClickSpan over each remaining span's range, colored with braceColor and bold when boldBrace
 * is set. Text set while the TextView constructor runs is buffered and reapplied once the
 * attributes are read. onTouchEvent maps a touch to a character offset and fires the span there
 * when the finger lifts.
 */
package com.didi.onecar.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didi.sdk.view.richtextview.BraceSpan;
import com.didi.sdk.view.richtextview.NoLineClickSpan;
import com.didi.sdk.view.richtextview.Span;
import com.garmetro.guarana.R;

import java.util.List;

public class BraceTextView extends TextView {
    private static final String defaultBraceColor = "#ff8903";
    /**
     * Initializers run only after the TextView constructor returns, so braceColor is null during
     * that constructor; setText relies on this to detect early calls.
     */
    private String braceColor = defaultBraceColor;
    private boolean boldBrace = true;
    // Left without initializers so values stored while the parent constructor runs are kept.
    private CharSequence earlyText;
    private BufferType earlyType;

    public BraceTextView(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public BraceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public BraceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        // Replays text buffered by the parent constructor now that the color and bold settings are
        // known. earlyText is cleared first so this setText call is not buffered again.
        if (earlyText != null) {
            CharSequence pending = earlyText;
            earlyText = null;
            setText(pending, earlyType);
        }
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BraceTextView);
            // A missing color attribute yields null and is replaced by the default, while bold
            // defaults to true. When attrs is null the field initializers stand.
            braceColor = typedArray.getString(R.styleable.BraceTextView_brace_color);
            boldBrace = typedArray.getBoolean(R.styleable.BraceTextView_brace_bold, true);
            typedArray.recycle();

            if(TextUtils.isEmpty(braceColor)){
                braceColor = defaultBraceColor;
            }
        }
    }

    /**
     * 加黑括号文本
     *
     * @param text
     * @param type
     */

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Text set while the parent constructor runs is kept and styled once attributes are read.
        if (braceColor == null) {
            earlyText = text;
            earlyType = type;
            // Shown unstyled for now; the constructor calls setText again with this text.
            super.setText(text, type);
            return;
        }
        // Null or empty text skips parsing entirely.
        if (TextUtils.isEmpty(text)) {
            super.setText(text, type);
            return;
        }

        String rawText = text.toString();
        BraceSpan span = new BraceSpan();
        List<Span> spans = span.getSpans(rawText, null);
        // No spans means no brace markup was found, so the text is shown unchanged.
        if (spans == null || spans.isEmpty()) {
            super.setText(text, type);
            return;
        }

        // 首段文本特殊处理
        String virtualLink = spans.remove(0).source;
        SpannableString link = new SpannableString(virtualLink);
        applySpans(spans, link);
        super.setText(link, type);
    }

    private void applySpans(List<Span> showSpans, SpannableString link) {
        for (int i = 0; i < showSpans.size(); i++) {
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
            link.setSpan(new BraceClickSpan(showSpans.get(i).key, showSpans.get(i).link,
                            showSpans.get(i).title),
                    showSpans.get(i).spanStart,
                    showSpans.get(i).spanEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private class BraceClickSpan extends NoLineClickSpan {
        public BraceClickSpan(String host, String link, String title) {
            // braceColor is read when each span is built, so a later color change affects only
            // text set afterwards.
            super(braceColor, host, link, title);
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Applied after the superclass styling so the bold typeface overrides it.
            if (boldBrace) {
                ds.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A copy of the current text, used only to query the spans under the touch point.
        Spannable text = new SpannableString(getText());
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_DOWN:
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Converts view coordinates to layout coordinates by removing padding and adding
                // scroll. For example, a touch at x 120 with left padding 20 and scrollX 0 gives x
                // 100.
                x -= getTotalPaddingLeft();
                y -= getTotalPaddingTop();
                x += getScrollX();
                y += getScrollY();

                Layout layout = getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                ClickableSpan[] link = text.getSpans(off, off, ClickableSpan.class);
                // Returning true on DOWN over a span claims the gesture so the matching UP arrives
                // here, and the click fires only on UP.
                if (link.length != 0) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (link[0] instanceof NoLineClickSpan){
                            ((NoLineClickSpan) link[0]).onClick(this);
                        }else{
                            link[0].onClick(this);
                        }
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        // Touches outside a span, and actions other than DOWN and UP, return false without calling
        // the TextView's own touch handling.
        return false;
    }
}
