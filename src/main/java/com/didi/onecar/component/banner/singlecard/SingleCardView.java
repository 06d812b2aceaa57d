package com.didi.onecar.component.banner.singlecard;

/**
 * The banner card contract under the name the order pages' banner presenters use; it is
 * {@link BannerView} itself, so SingleCardView.BannerClickListener is BannerView.BannerClickListener.
 */
public interface SingleCardView extends BannerView {
}
