/*
 * Base presenter for the scroll card. It forwards item additions, removals and replacements to the
 * view, and ignores them once removed. Lock, unlock and show changes are turned into published
 * events. The back key collapses an expanded card. Subclasses supply the handle name, which is set
 * on the view during onAdd.
 */
package com.didi.onecar.component.scrollcard.presenter;

import android.content.Context;
import android.os.Bundle;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.scrollcard.control.ScrollCardControl;
import com.didi.onecar.component.scrollcard.model.ScrollCardItem;
import com.didi.onecar.component.scrollcard.view.ScrollCardView;
import com.didi.sdk.app.BusinessContext;

import java.util.List;
import java.util.Map;

public abstract class ScrollCardPresenter extends IPresenter<ScrollCardView> implements ScrollCardControl,
        ScrollCardView.ChangeShowListener, ScrollCardView.OmegaListener,
        ScrollCardView.ScrollListener, ScrollCardView.ScrollCardStateCallback {

    /** 滚动卡片锁定 */
    public final static String SCROLL_CARD_LOCK = "scroll_card_lock";
    public final static String SCROLL_CARD_UNLOCK = "scroll_card_unlock";
    public final static String SCROLL_CARD_CHANGE_SHOW = "scroll_card_change_show";
    public final static String SCROLL_CARD_ADD_DATA = "SCROLL_CARD_ADD_DATA";
    protected BusinessContext mBusinessContext;

    public ScrollCardPresenter(BusinessContext businessContext, Context context) {
        super(context);
        this.mBusinessContext = businessContext;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Package-private and abstract, so only subclasses in this package can implement it. The
     * result may be null, as DefaultScrollCardPresenter returns.
     */
    abstract String getHandleName();

    @Override
    protected void onAdd(Bundle bundle) {
        super.onAdd(bundle);
        mView.setHandleView(getHandleName());
    }

    private void onTransferToConfirm() {

    }

    private void onTransferToEntrance() {

    }

    /**
     * The back key is consumed by returning the card to its normal state when it is not already
     * normal. Other back types and the normal state defer to the parent class.
     */
    @Override
    protected boolean onBackPressed(BackType backType) {
        if (backType == BackType.BackKey && !mView.isNormal()) {
            mView.showNormal();
            return true;
        }

        return super.onBackPressed(backType);
    }

    /**
     * 锁住视图，不允许再滑动卡片
     */
    protected void lock() {
        // SCROLL_CARD_LOCK is published only when the view reports that the lock took effect.
        if (mView.lockScrollCard()) {
            doPublish(SCROLL_CARD_LOCK);
        }
    }

    /**
     * 取消锁定
     */
    protected void unlock() {
        // SCROLL_CARD_UNLOCK is published only when the view reports that the unlock took effect.
        if (mView.unLockScrollCard()) {
            doPublish(SCROLL_CARD_UNLOCK);
        }
    }


    @Override
    public void changeShow() {
        // After removal no show-change event is published.
        if (mRemoved) {
            return;
        }
        doPublish(SCROLL_CARD_CHANGE_SHOW);
    }

    @Override
    public void openOmega(Map params) {

    }

    @Override
    public void closeOmega(Map params) {

    }

    public void firstShowOmega(Map params) {

    }

    @Override
    public void scrollCardClose() {

    }

    @Override
    public void scrollCardOpen() {

    }

    @Override
    public void addData(ScrollCardItem item) {
        // Each data method returns early once removed, so a cleared view is never refilled.
        if (mRemoved) {
            return;
        }
        mView.addData(item);
    }

    @Override
    public void addData(List<ScrollCardItem> item) {
        if (mRemoved) {
            return;
        }
        mView.addData(item);
    }

    @Override
    public void removeData(ScrollCardItem item) {
        if (mRemoved) {
            return;
        }
        mView.removeData(item);
    }

    @Override
    public void removeData(List<ScrollCardItem> item) {
        if (mRemoved) {
            return;
        }
        mView.removeData(item);
    }

    @Override
    public void replaceData(List<ScrollCardItem> oldList, List<ScrollCardItem> newList) {
        if (mRemoved) {
            return;
        }
        mView.replaceData(oldList, newList);
    }

    @Override
    public void scrollIng(int height) {

    }

    /**
     * The view is cleared after the base removal logic has run.
     */
    @Override
    protected void onRemove() {
        super.onRemove();
        mView.clear();
    }

    /**
     * Resume is passed on to the view after the base handling.
     */
    @Override
    protected void onPageResume() {
        super.onPageResume();
        mView.onResume();
    }
}
