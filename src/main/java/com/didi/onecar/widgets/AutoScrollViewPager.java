package com.didi.onecar.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A pager that turns its pages by itself every few seconds once startAutoScroll is called (a
 * subclass handles the turn, message 1, in handleMessage), and tells a listener the page shown.
 */
public class AutoScrollViewPager extends ViewPager implements Handler.Callback {

    /** The message that turns the page. */
    protected static final int MSG_SCROLL = 1;

    static final long INTERVAL = 3000L;

    /**
     * Told the page now shown.
     */
    public interface OnPageSelectListener {
        default void onPageSelected(int position) {
            setCurrentPage(position);
        }

        default void setCurrentPage(int position) {
            onPageSelected(position);
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper(), this);

    private OnPageSelectListener pageSelectListener;

    private boolean autoScrolling;

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pageSelectListener != null) {
                    pageSelectListener.onPageSelected(position);
                }
            }
        });
    }

    public void setOnPageSelectListener(OnPageSelectListener listener) {
        pageSelectListener = listener;
    }

    public void startAutoScroll() {
        autoScrolling = true;
        scheduleNextScroll();
    }


    /**
     * Turns the page again after the interval (while auto scrolling).
     */
    protected void scheduleNextScroll() {
        handler.removeMessages(MSG_SCROLL);
        if (autoScrolling) {
            handler.sendEmptyMessageDelayed(MSG_SCROLL, INTERVAL);
        }
    }

    /**
     * Turns to the next page, if there is one.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != MSG_SCROLL) {
            return false;
        }
        if (getAdapter() != null && getCurrentItem() + 1 < getAdapter().getCount()) {
            setCurrentItem(getCurrentItem() + 1, true);
        }
        scheduleNextScroll();
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeMessages(MSG_SCROLL);
        super.onDetachedFromWindow();
    }
}
