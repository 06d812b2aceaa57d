/*
 * A LinearLayout that lays out exactly like the stock one but writes an info log entry after every
 * measure pass and every layout pass, each tagged with the same fixed tag and stamped with the
 * current time in milliseconds.
 */
package com.didi.onecar.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.didi.hotpatch.Hack;

public class LoggingLinearLayout extends LinearLayout {
    public LoggingLinearLayout(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public LoggingLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public LoggingLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Logged after the superclass call, so the stamp marks the end of measuring. Comparing it
        // with the onLayout stamp shows the gap between the passes.
        Log.i("dev.user", "onMeasure" + System.currentTimeMillis());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Log.i("dev.user", "onLayout" + System.currentTimeMillis());
    }
}
