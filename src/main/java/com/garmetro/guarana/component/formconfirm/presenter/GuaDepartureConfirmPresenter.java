/*
 * Runs the departure confirmation panel. It sets a fixed top message, and shows the pending pickup
 * address in the middle. The style and bottom hint depend on how far that address lies from the
 * form's current from-address. onAdd draws the panel once, then subscribes to two bus events, and
 * onRemove unsubscribes them. The departure-change event first stores the new address as pending
 * in the shared FormStore singleton. The confirm-state event only redraws. Both paths end in
 * refreshConfirmInfo, which reads its inputs back from FormStore.
 */
package com.garmetro.guarana.component.formconfirm.presenter;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.component.formconfirm.presenter.DepartureConfirmPresenter;
import com.didi.onecar.component.formconfirm.view.IDepartureConfirmView;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.data.home.FormStore;
import com.didi.sdk.address.address.entity.Address;
import com.garmetro.guarana.R;

public class GuaDepartureConfirmPresenter extends DepartureConfirmPresenter {

    private static final String TAG = "ConfirmInfo";
    /**
     * Compared against the distance from Location.distanceBetween, which is in metres, so the
     * limit is 500 m.
     */
    private static final float DISTANCE_THRESHOLD = 500;

    public GuaDepartureConfirmPresenter(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    private EventBus2.EventListener2 departureChangeListener = new EventBus2.EventListener2() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e1) {}
            }
        }

        @Override
        public void onEvent(String event, Object data) {
            onDepartureChanged(event, (Address) data);
        }

        public void onDepartureChanged(String event, Address address) {
            Logger2.log(TAG, "event : departure changed");
            // The address must be stored before the refresh, because refreshConfirmInfo reads the
            // pending address from FormStore rather than taking it as an argument.
            FormStore.getInstance().setPendingAddress(address);
            refreshConfirmInfo();
        }
    };

    /**
     * Passes the event payload through but ignores it; the redraw depends only on what FormStore
     * holds.
     */
    private EventBus2.EventListener2<EventBus2.DefaultEvent> stateConfirmListener = new EventBus2.EventListener2() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e1) {}
            }
        }

        @Override
        public void onEvent(String event, Object data) {
            onConfirmStateChanged(event, (EventBus2.DefaultEvent) data);
        }

        public void onConfirmStateChanged(String key, EventBus2.DefaultEvent event) {
            Logger2.log(TAG, "event : change to confirm");
            refreshConfirmInfo();
        }
    };

    /**
     * Does nothing at all when FormStore has no from-address, so the panel keeps whatever it
     * showed before.
     */
    private void refreshConfirmInfo() {
        Address currentFromAddress = FormStore.getInstance().getFromAddress2();
        if (currentFromAddress != null) {
            Logger2.log(TAG, "cityChange ui");
            Address pendingAddress = FormStore.getInstance().getPendingAddress();
            // With a null pending address, isWithinDistance returns true, so the panel shows the
            // normal style. For example, a pending pin 320 m away gives Normal with the confirm
            // hint, and 750 m gives Warning with the too-far message.
            if (isWithinDistance(pendingAddress, currentFromAddress, DISTANCE_THRESHOLD)) {
                setStyle(IDepartureConfirmView.Style.Normal);
                setBottomMessage(R.string.gua_info_confirm_hint);
                Logger2.log(TAG, "normal");
            } else {
                setStyle(IDepartureConfirmView.Style.Warning);
                setBottomMessage(R.string.gua_too_far_from_your_location);
                Logger2.log(TAG, "too far");
            }
            // Falls back to the generic pin label when there is no pending address or its display
            // name is null or empty.
            if (pendingAddress != null && !TextUtils.isEmpty(pendingAddress.displayName))
                setMiddleMessage(pendingAddress.displayName);
            else
                setMiddleMessage(mContext.getString(R.string.gua_the_pin));
        }
    }

    /**
     * 两点间的直线距离是否小于阈值
     */
    private boolean isWithinDistance(Address p1, Address p2, float threshold) {
        // Starts as true so that a missing first point counts as within range. The second point is
        // assumed non-null; the only caller checks it first.
        boolean within = true;
        if (p1 != null) {
            float[] results = new float[1];
            // results[0] receives the initial distance in metres; a one-element array is enough
            // because bearings are not needed.
            Location.distanceBetween(p1.latitude, p1.longitude, p2.latitude, p2.longitude, results);
            Log.d(TAG, "distance : " + results[0]);
            within = results[0] < threshold;
        }
        return within;
    }

    @Override
    protected void onAdd(Bundle savedInstanceState) {
        super.onAdd(savedInstanceState);
        // The top message is set only here; the refreshes that follow change only the style, the
        // bottom message and the middle message.
        setTopMessage(R.string.gua_info_confirm_prefix);
        refreshConfirmInfo();
        // The first draw happens before subscribing, so the panel reflects FormStore's state even
        // if no event ever arrives.
        subscribe("departure_address_change", departureChangeListener);
        subscribe("state_departure_confirm", stateConfirmListener);
    }

    @Override
    protected void onRemove() {
        super.onRemove();
        // The same listener instances passed to subscribe must be passed here for the
        // subscriptions to be removed.
        unsubscribe("departure_address_change", departureChangeListener);
        unsubscribe("state_departure_confirm", stateConfirmListener);
        Logger2.log(TAG, "onRemove");
    }
}
