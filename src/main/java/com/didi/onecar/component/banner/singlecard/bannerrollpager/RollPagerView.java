/*
 * Lays a view pager and an optional dot indicator in one relative layout, the indicator's bottom
 * edge lined up with the pager's bottom edge. Page selections and adapter data changes reach the
 * indicator only through the current HintViewDelegate, so the delegate decides which count and
 * position the dots show. Every touch also passes through a gesture detector, so a tap can be
 * reported without keeping the pager from scrolling. setAdapter must get a non-null adapter,
 * because it registers an observer on it right away.
 */
package com.didi.onecar.component.banner.singlecard.bannerrollpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A pager of banner pages with a dot indicator along its bottom. With a LoopPagerAdapter the pages
 * loop, and the adapter tells the indicator the real page count and the real current page through
 * the HintViewDelegate it installs. A tap on the pager reports the real index of the page shown.
 */
public class RollPagerView extends RelativeLayout {

    /**
     * Lets the adapter turn the pager's (virtual) positions into the indicator's real ones.
     */
    public interface HintViewDelegate {
        /**
         * Called with the pager's raw position and the indicator. The indicator may be null, since
         * none may have been set yet.
         */
        void setCurrentPosition(int currentPosition, PageScrollListener pageScrollListener);

        void initView(int color, int gravity, PageScrollListener pageScrollListener);
    }

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    /**
     * Gravity handed to the indicator: 1 centres the dots.
     */
    private static final int HINT_GRAVITY = 1;

    private final ViewPager viewPager;
    private HintView hintView;
    /**
     * The default delegate passes the pager's own numbers through unchanged. The dot count is the
     * adapter's getCount() and the current dot is the pager's current item. Any other mapping
     * comes from a delegate set through setHintViewDelegate.
     */
    private HintViewDelegate hintViewDelegate = new HintViewDelegate() {
        @Override
        public void setCurrentPosition(int currentPosition, PageScrollListener pageScrollListener) {
            if (pageScrollListener != null) {
                pageScrollListener.setCurrent(currentPosition);
            }
        }

        @Override
        public void initView(int color, int gravity, PageScrollListener pageScrollListener) {
            // Without an indicator or an adapter there is nothing to size, so the call does
            // nothing. The colour argument is not used here.
            if (pageScrollListener != null && viewPager.getAdapter() != null) {
                pageScrollListener.onScrolled(viewPager.getAdapter().getCount(), gravity);
            }
        }
    };
    private OnPageSelectedListener pageSelectedListener;
    private PositionListener itemClickListener;
    private final GestureDetector gestureDetector;

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new MaxHeightViewPager(context);
        // The pager needs an id because the indicator's ALIGN_BOTTOM rule anchors to it by id.
        viewPager.setId(android.R.id.list);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The indicator is updated before the outer listener runs. The outer listener gets the raw
        // pager position, not one reduced to the real page count.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                hintViewDelegate.setCurrentPosition(position, hintView);
                if (pageSelectedListener != null) {
                    pageSelectedListener.onPageSelected(position);
                }
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                PagerAdapter adapter = viewPager.getAdapter();
                // Returning false leaves the tap unhandled when nobody listens, when there is no
                // adapter, or when the adapter has no pages.
                if (itemClickListener == null || adapter == null || adapter.getCount() <= 0) {
                    return false;
                }
                int position = viewPager.getCurrentItem();
                if (adapter instanceof LoopPagerAdapter) {
                    // A loop adapter's virtual position is folded back to a real page. With 3 real
                    // pages and current item 7, the listener gets 7 % 3 = 1.
                    position = position % ((LoopPagerAdapter) adapter).getRealCount();
                }
                itemClickListener.onItemClick(position);
                return true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's result is ignored and the event always goes on to the children. A tap is
        // seen here, but the pager still gets every touch it needs to swipe.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setHintViewDelegate(HintViewDelegate delegate) {
        // A new delegate is not applied straight away. It takes effect at the next page selection,
        // the next adapter data change or the next setHintView.
        this.hintViewDelegate = delegate;
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        // The observer re-runs initHint whenever the adapter reports a change, so the dot count
        // follows the data. Each call adds one more observer, to whichever adapter is passed.
        adapter.registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                initHint();
            }
        });
        // Called once here as well, because the observer fires only on later changes.
        initHint();
    }

    /**
     * Shows the given indicator below the pages, in place of the previous one.
     */
    public void setHintView(HintView hintView) {
        if (this.hintView != null) {
            // The old indicator is taken out first, so at most one indicator is ever attached.
            removeView(this.hintView);
        }
        this.hintView = hintView;
        if (hintView != null) {
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Aligning bottoms puts the indicator over the lower part of the pages, not under
            // them.
            params.addRule(ALIGN_BOTTOM, viewPager.getId());
            addView(hintView, params);
            // Passing null only removes the current indicator.
            initHint();
        }
    }

    public void setPageSelectedListener(OnPageSelectedListener listener) {
        this.pageSelectedListener = listener;
    }

    public void setOnItemClickListener(PositionListener listener) {
        this.itemClickListener = listener;
    }

    private void initHint() {
        if (hintView == null || viewPager.getAdapter() == null) {
            return;
        }
        // The dots must exist before one of them can be marked current, so initView runs before
        // setCurrentPosition.
        hintViewDelegate.initView(0, HINT_GRAVITY, hintView);
        hintViewDelegate.setCurrentPosition(viewPager.getCurrentItem(), hintView);
    }
}
