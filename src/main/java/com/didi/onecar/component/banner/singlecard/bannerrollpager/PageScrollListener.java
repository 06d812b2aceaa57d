/*
 * Callback that reports a scroll state with a position and sets a percent value.
 */
package com.didi.onecar.component.banner.singlecard.bannerrollpager;

public interface PageScrollListener {
    void onScrolled(int state, int position);

    void setCurrent(int percent);
}
