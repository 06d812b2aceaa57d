/*
 * Form presenter that sizes its view from dimension resources when added and listens for two
 * home-page transfer events. It registers itself as the TipsManager dismiss condition, which
 * allows dismissal only when the card is scrolled to the top. Subscribing happens on add and on
 * returning home. Unsubscribing happens on remove and on leaving home, so the listener follows the
 * home page's visible lifetime.
 */
package com.didi.onecar.component.scrollcard.presenter;

import android.content.Context;
import android.os.Bundle;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.widgets.TipsManager;
import com.didi.sdk.app.BusinessContext;
import com.garmetro.guarana.R;

public class FormScrollCardPresenter extends ScrollCardPresenter implements TipsManager.DismissCondition {

    public FormScrollCardPresenter(BusinessContext businessContext, Context context) {
        super(businessContext, context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    String getHandleName() {
        return "form";
    }

    @Override
    protected void onAdd(Bundle bundle) {
        // Runs after the base onAdd, so the "form" handle view is already set before the paddings
        // and shader space are applied.
        super.onAdd(bundle);

        // The shader top and bottom pixel sizes go to setShaderSpace as a pair.
        int shaderTop = mContext.getResources().getDimensionPixelSize(
                R.dimen.oc_form_shader_top);
        int shaderBottom = mContext.getResources().getDimensionPixelSize(
                R.dimen.oc_form_shader_bottom);
        int contentMargin = mContext.getResources().getDimensionPixelSize(R.dimen.oc_scroll_card_bottom_padding);
        int paddingBottom = mContext.getResources().getDimensionPixelSize(R.dimen.oc_form_padding_bottom);
        mView.setXpanelHandlePaddingBottom(paddingBottom);
        mView.setShaderSpace(shaderTop, shaderBottom);
        // 设置卡片容器底部的空白区
        mView.setContentMargin(contentMargin);

        // Subscribing here, rather than in the constructor, means events only arrive once mView is
        // attached.
        subscribeEvents();
    }

    /**
     * Declared final, so subclasses cannot react to scroll progress through this hook.
     */
    @Override
    public final void update(float percent) {
    }

    /**
     * Empty hook called when the confirm-transfer event arrives; subclasses override it.
     */
    protected void onTransferToConfirm() {

    }

    /**
     * Empty hook called when the entrance-transfer event arrives; subclasses override it.
     */
    protected void onTransferToEntrance() {

    }

    private void subscribeEvents() {
        subscribe("event_home_transfer_to_confirm", eventListener);
        subscribe("event_home_transfer_to_entrance", eventListener);
        // The dismiss condition is set through a static call, not tied to this instance.
        TipsManager.setDismissCondition(this);
    }

    private void unsubscribeEvents() {
        unsubscribe("event_home_transfer_to_confirm", eventListener);
        unsubscribe("event_home_transfer_to_entrance", eventListener);
        // Clears the static dismiss condition registered above.
        TipsManager.clearDismissCondition();
    }

    @Override
    protected void onRemove() {
        super.onRemove();
        // Runs after super.onRemove, so the base class has already cleared the view.
        unsubscribeEvents();
    }

    @Override
    protected void onBackHome(Bundle bundle) {
        super.onBackHome(bundle);
        subscribeEvents();
    }

    @Override
    protected void onLeaveHome() {
        super.onLeaveHome();
        unsubscribeEvents();
    }

    /**
     * A single listener instance is used for both event keys, so unsubscribe receives the same
     * object that subscribe registered.
     */
    private EventBus2.EventListener2<EventBus2.Event> eventListener = new EventBus2.EventListener2<EventBus2.Event>() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void onEvent(String s, EventBus2.Event event) {
            handleEvent(s, event);
        }

        public void handleEvent(String key, EventBus2.Event msg) {
            // Events delivered after removal are dropped, so the hooks never run on a removed
            // presenter.
            if (mRemoved) {
                return;
            }
            if ("event_home_transfer_to_confirm".equals(key)) {
                onTransferToConfirm();
            } else if ("event_home_transfer_to_entrance".equals(key)) {
                onTransferToEntrance();
            }
        }
    };

    /**
     * Returns true only when the card's scroll offset is exactly 0, i.e. at the top.
     */
    @Override
    public boolean canDismiss() {
        return mView.getCurrentScrollY() == 0;
    }
}
