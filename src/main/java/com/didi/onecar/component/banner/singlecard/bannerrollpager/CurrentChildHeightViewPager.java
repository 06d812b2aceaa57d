/*
 * ViewPager that, when its height is measured AT_MOST, sizes itself to the measured height of the
 * child picked by the current item instead of keeping the height from the default measure.
 */
package com.didi.onecar.component.banner.singlecard.bannerrollpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CurrentChildHeightViewPager extends ViewPager {

    public CurrentChildHeightViewPager(Context context) {
        super(context);
    }

    public CurrentChildHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With an EXACTLY or UNSPECIFIED height, the first measure is final.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.AT_MOST) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);

        if (getChildCount() > 0) {
            int pos = getCurrentItem();
            // The current item is wrapped by the child count; for example, item 4 with 3 children
            // picks child 1.
            int viewIndex = pos >= 0 ? pos % getChildCount() : 0;

            View child = getChildAt(viewIndex);

            // The child gets the pager's full width exactly and may take up to the pager's
            // measured height.
            child.measure(childWidthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            height = child.getMeasuredHeight();
        }

        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        // The second measure fixes both dimensions; with no children, the height from the first
        // measure is kept.
        super.onMeasure(childWidthMeasureSpec, childHeightMeasureSpec);
    }
}
