package com.didi.onecar.component.estimate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.didi.onecar.util.SpanUtil;

/**
 * A text view for the server's marked-up texts: each {...} part of a text is shown without its
 * braces, in the theme's highlight colour (SpanUtil.buildHighlight). Other texts show as given.
 */
public class RichTextView extends TextView {

    public RichTextView(Context context) {
        super(context);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text instanceof String && ((String) text).indexOf('{') >= 0) {
            text = SpanUtil.buildHighlight(getContext(), (String) text);
        }
        super.setText(text, type);
    }
}
