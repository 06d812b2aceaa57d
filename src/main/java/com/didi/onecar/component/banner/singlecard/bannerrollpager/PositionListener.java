package com.didi.onecar.component.banner.singlecard.bannerrollpager;

public interface PositionListener {
    /**
     * Receives the (real) position of the page that was tapped.
     */
    void onItemClick(int position);
}
