/*
 * ViewPager that makes itself exactly as tall as its tallest child. It measures every child with
 * no height limit, keeps the largest height and passes it to the default measure. It also strips
 * the content description from scroll accessibility events.
 */
package com.didi.onecar.component.banner.singlecard.bannerrollpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.accessibility.AccessibilityEventCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.didi.onecar.util.Logger2;

public class MaxHeightViewPager extends ViewPager {
    private Context context;

    public MaxHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MaxHeightViewPager(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Converts dp to pixels with rounding to the nearest pixel: 10 dp at density 1.5 gives 15 +
     * 0.5, which is truncated to 15.
     */
    private int dpToPx(Context context, float value) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5F);
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);
        if (event.getEventType() == AccessibilityEventCompat.TYPE_VIEW_SCROLLED) {
            // Only scroll events lose their content description; other event types keep what the
            // parent filled in.
            event.setContentDescription(null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;

        for(int i = 0; i < this.getChildCount(); i++) {
            View child = getChildAt(i);
            // UNSPECIFIED lets each child report its natural height, while the pager's own width
            // spec is passed through unchanged.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();
            Logger2.log("BannerRollView", "itme height is " + h + "getHeight is " + child.getHeight());
            if(h > height) {
                height = h;
            }
        }
        Logger2.log("BannerRollView", "height is " + height);
        // With no children the height stays 0, so the pager is measured 0 pixels tall.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
