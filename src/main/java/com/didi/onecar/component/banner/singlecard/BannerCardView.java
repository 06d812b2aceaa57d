package com.didi.onecar.component.banner.singlecard;

/**
 * The banner card contract under the name the card model uses for its listener types; it is
 * {@link BannerView} itself, so BannerCardView.BannerClickListener is BannerView.BannerClickListener.
 */
public interface BannerCardView extends BannerView {
}
