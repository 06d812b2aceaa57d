/*
 * Draws one dot per page of the attached ViewPager's adapter, with the selected page's dot in the
 * current colour. setViewPager moves the page-change listener from the old pager to the new one
 * and reads its current item. onPageSelected then keeps current in step and redraws. Size and
 * positions derive from a 3 dp radius, with each dot taking a slot four radii wide.
 */
package com.didi.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.didi.passenger.sdk.R;

/**
 * A row of dots under a ViewPager, the current page's dot filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private int current;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3 dp, so each dot is 2 radii wide with 2 radii of gap.
        radius = 3 * context.getResources().getDisplayMetrics().density;
        pagePaint.setColor(context.getResources().getColor(R.color.core_indicator_page));
        currentPaint.setColor(context.getResources().getColor(R.color.core_indicator_current));
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            // Unhooking the old pager stops its page changes from moving this indicator's dot.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(this);
            current = pager.getCurrentItem();
        }
        invalidate();
    }

    private int count() {
        // No pager or no adapter counts as zero pages, so nothing is drawn and only the padding is
        // measured.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wanted size: for example, 5 pages at radius 6 px give 5*24 = 120 px wide and 12 px tall,
        // plus padding; resolveSize then fits this to the parent's constraints.
        int width = (int) (count() * radius * 4 + getPaddingLeft() + getPaddingRight());
        int height = (int) (radius * 2 + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = count();
        if (count == 0) {
            return;
        }
        float step = radius * 4;
        // Centres the row: with width 200 and five 24 px slots, start = (200-120)/2 + 12 = 52, so
        // the dots fall at 52, 76, 100, 124 and 148.
        float start = (getWidth() - step * count) / 2f + step / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(start + i * step, cy, radius, i == current ? currentPaint : pagePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
