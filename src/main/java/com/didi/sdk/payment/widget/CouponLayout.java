/*
 * Keeps a relative layout's height at a fixed fraction of its measured width, so the box keeps its
 * shape at any width.
 */
package com.didi.sdk.payment.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CouponLayout extends RelativeLayout {

    // Height as a fraction of the measured width; -1 disables it
    private double widthRatio = 0.366169;

    public CouponLayout(Context context) {
        super(context);
    }

    public CouponLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (widthRatio != -1) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: a width of 1000 gives a height of 366. The height reuses the width's
            // measure mode.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * widthRatio),
                    MeasureSpec.getMode(widthMeasureSpec));
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
