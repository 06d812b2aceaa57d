package com.didi.onecar.component.banner.view.container;

import com.didi.onecar.component.banner.view.BannerView;

/**
 * Told when the banner container was dismissed; it is BannerView.DismissListener.
 */
public interface DismissListener extends BannerView.DismissListener {
}
