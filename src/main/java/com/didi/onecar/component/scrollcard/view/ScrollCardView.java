/*
 * The contract the presenter drives for the scroll-card view. It covers data edits, handle and
 * padding setup, lock state and expand/normal state. Its nested listener interfaces are
 * implemented by ScrollCardPresenter and registered on the view in ScrollCardComponent.bind.
 */
package com.didi.onecar.component.scrollcard.view;

import android.view.View;
import android.view.ViewGroup;

import com.didi.onecar.base.IComponent;
import com.didi.onecar.base.ViewProvider;
import com.didi.onecar.component.scrollcard.model.ScrollCardItem;
import com.didi.onecar.component.scrollcard.presenter.ScrollCardDataHandler;

import java.util.List;
import java.util.Map;

public interface ScrollCardView extends ViewProvider {
    void onResume();

    interface ShaderLayoutListener {

        void layoutCardArea(
                View sv, int l, int t, int r, int b, int padingLeft, int padingTop,
                int padingRight, int padingBottom);

    }


    /**
     * Hooks for top detection, form display, the two home transfers and event subscription.
     */
    interface ScrollCardActions {
        void isScrollTop();

        void onFormShow();

        void onTransferToConfirm();

        void onTransferToEntrance();

        void subscribeEvents();

        void unsubscribeEvents();
    }

    interface ChangeShowListener {
        void changeShow();
    }

    interface OmegaListener {
        void closeOmega(Map params);

        void openOmega(Map params);
    }

    /**
     * update carries scroll progress as a percentage, and scrollIng carries a scroll amount. Both
     * presenters in this document ignore update.
     */
    interface ScrollListener {
        void update(float percent);

        void scrollIng(int cy);
    }

    interface ScrollCardStateCallback {
        void scrollCardOpen();

        void scrollCardClose();
    }

    /**
     * 回调设置卡片的回调
     */
    interface DataOperatorBinder {
        void setDataOperator(ScrollCardDataHandler dataHandler);
    }


    /**
     * 滚动卡片视图操作
     */
    void clear();

    void destory();

    /**
     * 设置处理区
     */
    void setHandleView(View handleView);

    int getScrollCardBottomSpace();

    /**
     * Receives the subclass handle name from ScrollCardPresenter.onAdd, which may be null.
     */
    void setHandleView(String formName);

    void replace(List<ScrollCardItem> items);

    void addData(ScrollCardItem cardItem);

    void addData(List<ScrollCardItem> items);

    void replaceData(List<ScrollCardItem> oldItems, List<ScrollCardItem> newItems);

    void removeHandleView();

    void removeData(ScrollCardItem cardItem);

    void removeData(List<ScrollCardItem> items);

    /**
     * Checked by back handling: when this is false, showNormal is called and the back press is
     * consumed.
     */
    boolean isNormal();

    void showNormal();

    void showExpand();

    /**
     * FormScrollCardPresenter treats exactly 0 as being at the top, which permits tip dismissal.
     */
    int getCurrentScrollY();

    /**
     * 下面的两个方法用来锁定和解锁视图
     */
    boolean lockScrollCard();

    /**
     * The boolean reports whether the state changed, and the presenter publishes an event only
     * when it returns true.
     */
    boolean unLockScrollCard();

    /**
     * 获取第一张卡片
     */
    ScrollCardItem getFirstCardItem();

    /**
     * Creates a component for a form name under a parent, and destroys one by key.
     */
    interface ScrollCardComponentFactory {
        IComponent createComponent(String formName, ViewGroup parent, boolean isOnline);

        void destroyComponent(String key);
    }

    /**
     * 设置一个滚动卡片视图创建的辅助类
     */
    void setIScrollCardViewHelper(ScrollCardComponentFactory scrollCardViewHelper);


    void setShaderSpace(int shaderTop, int shaderBottom);


    /**
     * 设置内容区的下间隔区间
     */
    void setContentMargin(int bottomPadding);

    /**
     * ScrollCardComponent passes "home" or "travel" here, depending on the component type.
     */
    void setPageId(String pageId);

    /**
     * 设置滚动卡片状态回调
     */
    void setScrollCardStateCallBack(ScrollCardStateCallback callBack);

    void setScrollCardOmega(OmegaListener omegaListener);

    void setUpdateListener(ScrollListener updateListener);

    void setFistShowCard(ChangeShowListener changeShowListener);

    /**
     * 设置xpanel handle在卡片上方形成的留白区
     */
    void setXpanelHandlePaddingBottom(int padding);

}
