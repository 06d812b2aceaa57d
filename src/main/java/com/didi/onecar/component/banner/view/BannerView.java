package com.didi.onecar.component.banner.view;

import com.didi.onecar.base.ContainerComponent;
import com.didi.onecar.base.ViewProvider;
import com.didi.onecar.component.banner.model.BannerSingleCardModel;

/**
 * Banner图基础View
 */
public interface BannerView extends ContainerComponent, ViewProvider {
    void show();

    /**
     * 展示banner卡片
     */
    void showCard(BannerSingleCardModel card);

    /**
     * Deprecated; new callers use showCard(card).
     */
    @Deprecated
    void showCardWithType(BannerSingleCardModel cardModel, String type);

    /**
     * 隐藏
     */
    void hide();

    /**
     * 对应showCard(cardModel)
     */
    void hideCard(BannerSingleCardModel card);

    /**
     * Adds a card to the banner (same as showCard).
     */
    void addBannerCard(BannerSingleCardModel card);

    /**
     * Removes a card added with addBannerCard.
     */
    void removeBannerCard(BannerSingleCardModel card);

    /**
     * 清空Banner数据
     */
    void clear();

    /**
     * 更新卡片
     */
    void updateCard(BannerSingleCardModel card);

    void dismiss();

    /**
     * banner drawer 是否显示出来
     */
    boolean isDrawerVisible();

    /**
     * 展开bannerdrawer
     */
    void expand();

    /**
     * 收起bannerdrawer
     */
    void collapse();

    /**
     * 刷新数据
     */
    void refresh();

    /**
     * bannerview 关闭监听
     */
    interface DismissListener {
        void onDismiss();
    }

    /**
     * bannerview 关闭监听
     */
    void setOnBannerDismissListener(DismissListener listener);

    /**
     * 设置是否显示drawer bar
     */
    void setDrawerBarVisible(boolean visible);

    /**
     * 设置内容改变的监听器
     */
    void setContentChangeListener(ContentChangeListener listener);

    /**
     * 内容是否变更
     */
    interface ContentChangeListener {
        void onChange();
    }
}
