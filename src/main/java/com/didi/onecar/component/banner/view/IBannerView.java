package com.didi.onecar.component.banner.view;

import com.didi.onecar.component.banner.model.BannerSingleCardModel;

/**
 * The banner container's view: the component's {@link BannerView}, and the card queue the
 * container runs (two slots, the selected card below, the drawer handle when collapsed).
 */
public interface IBannerView extends BannerView {

    void addCard(BannerSingleCardModel card);

    void modifyCardText(BannerSingleCardModel card, String text);

    void refreshCard(BannerSingleCardModel card);

    void removeCard(BannerSingleCardModel card);

    void hideBanner();

    void showBanner();

    void clearCards();

    void clearProgressListeners();

    boolean isCollapsed();

    void pauseCards();

    void resumeCards();

    void destroyCards();

    void setCollapsed(boolean collapsed);

    void setCollapsedDelayed(boolean collapsed, long delayMills);
}
