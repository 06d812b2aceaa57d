/*
 * An auto-scrolling view pager whose pages loop: each scroll message moves one page forward, and
 * the index wraps from the last page back to the first.
 */
package com.didi.onecar.component.operatingactivity.view.impl;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;

import com.didi.onecar.widgets.AutoScrollViewPager;

public class OperatingActivityImagesViewPager extends AutoScrollViewPager {

    public OperatingActivityImagesViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // A what of 1 advances one page smoothly and schedules the next scroll so that
            // scrolling continues; other messages return false and are left unhandled.
            case 1:
                setCurrentItem(getCurrentItem() + 1, true);
                scheduleNextScroll();
                return true;

            default:
                return false;
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // wrap around to the first page after the last one
        if (getAdapter() != null && getAdapter().getCount() > 0) {
            // With 3 pages, moving past index 2 asks for 3, and 3 % 3 lands on page 0; with no
            // adapter or no pages the index passes through unchanged.
            super.setCurrentItem(item % getAdapter().getCount(), smoothScroll);
        } else {
            super.setCurrentItem(item, smoothScroll);
        }
    }
}
