package com.didi.onecar.component.banner.view;

/**
 * The banner container's view contract under the name its implementation uses; it is
 * {@link BannerView} itself, so the container's listener types are BannerView's.
 */
public interface IBannerView extends BannerView {
}
