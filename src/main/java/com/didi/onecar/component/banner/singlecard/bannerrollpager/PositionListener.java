package com.didi.onecar.component.banner.singlecard.bannerrollpager;

public interface PositionListener {
    /**
     * Receives the new position when the current page changes.
     */
    void onPositionChanged(int position);
}
