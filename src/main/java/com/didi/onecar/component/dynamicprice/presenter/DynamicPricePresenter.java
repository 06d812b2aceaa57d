/*
 * Presenter base that links the dynamic price feature to the event bus. onAdd subscribes two
 * listeners: one forwards EVENT_DYNAMIC_PRICE payloads to onDynamicPriceResult, and the other
 * turns EVENT_DYNAMIC_PRICE_HIDE into onDynamicPriceHide. onRemove unsubscribes the same two
 * instances. Data also flows the other way: extras from an activity result are republished under
 * EVENT_DYNAMIC_PRICE_RESULT.
 */
package com.didi.onecar.component.dynamicprice.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.dynamicprice.view.ComponentView;

public abstract class DynamicPricePresenter extends IPresenter<ComponentView> {
    /**
     * Incoming price event. It differs from the outgoing EVENT_DYNAMIC_PRICE_RESULT, so what
     * publishDynamicPrice sends does not reach this presenter's own listeners.
     */
    public static final String EVENT_DYNAMIC_PRICE = "event_dynamic_price";
    public static final String EVENT_DYNAMIC_PRICE_HIDE = "event_dynamic_price_hide";
    public static final String EVENT_DYNAMIC_PRICE_RESULT = "event_dynamic_price_result";

    public DynamicPricePresenter(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * 给外部发送事件，发送动态价格数据。
     *
     * @param bundle 动态价格数据。
     */
    protected final void publishDynamicPrice(Bundle bundle) {
        doPublish(EVENT_DYNAMIC_PRICE_RESULT, bundle);
    }

    /**
     * 接受到动态价格数据时回调
     *
     * @param data 动态价格数据。
     */
    protected abstract void onDynamicPriceResult(Object data);
    /**
     * 隐藏动态价格布局时回调
     */
    protected abstract void onDynamicPriceHide();
    @Override
    protected void onAdd(Bundle bundle) {
        super.onAdd(bundle);
        // Listeners stay registered only between onAdd and onRemove, which undoes this in
        // unsubscribeEvents.
        subscribeEvents();
    }
    @Override
    protected void onRemove() {
        super.onRemove();
        unsubscribeEvents();
    }

    /**
     * Held in a final field so that unsubscribe receives the exact instance that subscribe
     * registered.
     */
    final EventBus2.EventListener2<Object> dynamicPriceListener = new EventBus2.EventListener2<Object>() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public void onEvent(String eventId, Object event) {
            onDynamicPriceResult(event);
        }
    };
    /**
     * The event object is ignored; the listener only calls onDynamicPriceHide through onHide.
     */
    final EventBus2.EventListener2<EventBus2.Event> dynamicPriceHideListener = new EventBus2.EventListener2<EventBus2.Event>() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public void onEvent(String eventId, EventBus2.Event event) {
            onHide(eventId, event);
        }

        public void onHide(String eventId, EventBus2.Event event) {
            onDynamicPriceHide();
        }
    };

    private void subscribeEvents() {
        subscribe(EVENT_DYNAMIC_PRICE, dynamicPriceListener);
        subscribe(EVENT_DYNAMIC_PRICE_HIDE, dynamicPriceHideListener);
    }
    private void unsubscribeEvents() {
        unsubscribe(EVENT_DYNAMIC_PRICE, dynamicPriceListener);
        unsubscribe(EVENT_DYNAMIC_PRICE_HIDE, dynamicPriceHideListener);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // a cancelled activity may deliver no intent
        if (data != null) {
            // getExtras returns null when the intent has no extras. The bundle is republished as
            // it is, whatever the requestCode or resultCode.
            publishDynamicPrice(data.getExtras());
        }
    }
}
