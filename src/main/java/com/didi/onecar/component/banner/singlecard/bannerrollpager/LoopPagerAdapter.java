/*
 * Makes a pager appear to loop endlessly over a small set of real cards. It reports
 * Integer.MAX_VALUE pages, maps each virtual position to a real index with position %
 * getRealCount(), and starts the pager near the middle of that range so the user can swipe both
 * ways. Views come from the subclass's createView and are reused from a cache keyed by real index;
 * a nested delegate handed to the RollPagerView turns virtual positions into real ones for the dot
 * indicator.
 */
package com.didi.onecar.component.banner.singlecard.bannerrollpager;

import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * an adapter used for rollViewpager.
 */
public abstract class LoopPagerAdapter extends PagerAdapter {
    private RollPagerView rollPagerView;
    private ArrayList<View> cachedViews = new ArrayList<>();

    public LoopPagerAdapter(RollPagerView rollPagerView) {
        this.rollPagerView = rollPagerView;
        rollPagerView.setHintViewDelegate(new HintViewDelegate());
    }

    @Override
    public void notifyDataSetChanged() {
        // Cached views are dropped before the rebuild so none built from old data is reused;
        // POSITION_NONE from getItemPosition makes every page be recreated.
        cachedViews.clear();
        resetToMiddle();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        resetToMiddle();
    }

    private void resetToMiddle() {
        // Only a pager still at item 0 is moved, so a scrolled position is kept. Example: with 4
        // real cards, MAX_VALUE/2 = 1073741823 has remainder 3, giving 1073741820, which maps to
        // real card 0.
        if (rollPagerView.getViewPager().getCurrentItem() == 0 && getRealCount() > 0) {
            // middle of the virtual range, aligned to the first real item
            setCurrentItemSilently(Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % getRealCount());
        }
    }

    private void setCurrentItemSilently(int pos) {
        // Writes ViewPager's private current-item field directly, so the position changes without
        // a scroll or page-change callback; if the field can't be found or set, only a stack trace
        // is printed and the pager stays put.
        try {
            Field field = ViewPager.class.getDeclaredField("mCurItem");
            field.setAccessible(true);
            field.set(rollPagerView.getViewPager(), pos);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    @Override
    public final int getCount() {
        return getRealCount() <= 0 ? getRealCount() : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        return v == obj;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        container.removeView((View) obj);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getOrCreateView(container, position % getRealCount());
        container.addView(view);
        return view;
    }

    private View getOrCreateView(ViewGroup container, int position) {
        for (View v : cachedViews) {
            // A cached view is reused only if its tag matches the real index and it is detached;
            // with 1 real card, pages n-1, n and n+1 all map to index 0, so three separate views
            // are created and cached.
            if ((Integer) v.getTag() == position && v.getParent() == null) {
                return v;
            }
        }
        View view = createView(container, position);
        view.setTag(position);
        cachedViews.add(view);
        return view;
    }

    /**
     * get the count of real cards. not count the cards which is added circulation cards.
     */
    public abstract int getRealCount();

    /**
     * create a view.
     *
     * @param position  item position in adapter
     */
    public abstract View createView(ViewGroup container, int position);

    private class HintViewDelegate implements RollPagerView.HintViewDelegate {
        @Override
        public void setCurrentPosition(int currentPosition, PageScrollListener pageScrollListener) {
            // The count check avoids a modulo by zero when there are no real cards.
            if (pageScrollListener != null && getRealCount() > 0) {
                pageScrollListener.setCurrent(currentPosition % getRealCount());
            }
        }

        @Override
        public void initView(int color, int gravity, PageScrollListener pageScrollListener) {
            if (pageScrollListener != null) {
                pageScrollListener.onScrolled(getRealCount(), gravity);
            }
        }
    }
}
