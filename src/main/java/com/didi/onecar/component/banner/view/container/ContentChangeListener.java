package com.didi.onecar.component.banner.view.container;

import com.didi.onecar.component.banner.view.BannerView;

/**
 * Told when the banner container's content changed; it is BannerView.ContentChangeListener.
 */
public interface ContentChangeListener extends BannerView.ContentChangeListener {
}
