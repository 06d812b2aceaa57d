/*
 * Presenter base that listens for screen on and off broadcasts while the order has not entered the
 * trip. onAdd creates a LockScreenReceiver, makes this presenter its PickupChecker, registers it
 * for both screen actions and subscribes to "event_unregister_receiver". Either onRemove or that
 * event undoes the registration. Subclasses must supply canPickUp, which the receiver asks before
 * it schedules the lock screen.
 */
package com.didi.onecar.component.lockscreen.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.didi.onecar.base.EventBus2;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.lockscreen.receiver.LockScreenReceiver;
import com.didi.onecar.component.lockscreen.view.LockScreenView;

public abstract class AbsLockScreenPresenter extends IPresenter<LockScreenView> implements LockScreenReceiver.PickupChecker {

    private Context context;
    private LockScreenReceiver screenReceiver;
    /**
     * Fixed at construction. TRIPing skips both the receiver setup in onAdd and the teardown in
     * onRemove, so the two checks must stay in step.
     */
    private LockScreenOrderStatus orderStatus;

    public AbsLockScreenPresenter(Context context, LockScreenOrderStatus status) {
        super(context);
        this.context = context;
        this.orderStatus = status;
    }

    @Override
    protected void onAdd(Bundle savedInstanceState) {
        super.onAdd(savedInstanceState);
        if (orderStatus != LockScreenOrderStatus.TRIPing) {
            screenReceiver = new LockScreenReceiver(context);
            screenReceiver.setListener(this);
            registerScreenReceiver();
        }
    }

    @Override
    protected void onRemove() {
        super.onRemove();
        if (orderStatus != LockScreenOrderStatus.TRIPing) {
            unregisterScreenReceiver();
        }
    }

    protected void registerScreenReceiver() {
        if (context != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            context.registerReceiver(screenReceiver, filter);
            // Lets another component drop the receiver before this presenter is removed by
            // publishing the event; LockScreenFlowPresenter does this when driving starts.
            subscribe("event_unregister_receiver", unregisterEventListener);
        }
    }

    protected void unregisterScreenReceiver() {
        if (context != null && screenReceiver != null) {
            context.unregisterReceiver(screenReceiver);
            unsubscribe("event_unregister_receiver", unregisterEventListener);
            // Clearing the field makes a second call skip unregisterReceiver, for example onRemove
            // after the event has already run. Android throws if it is asked to unregister a
            // receiver that is no longer registered.
            screenReceiver = null;
        }
    }

    final EventBus2.EventListener2<EventBus2.Event> unregisterEventListener = new EventBus2.EventListener2() {
        @Override
        public void onEvent(String s, Object o) {
            handleUnregister(s, (EventBus2.Event) o);
        }

        public void handleUnregister(String s, EventBus2.Event event) {
            unregisterScreenReceiver();
        }
    };

    /**
     * 订单进行状态
     */
    public static enum LockScreenOrderStatus {
        UN_TRIP,
        TRIPing
    }
}
