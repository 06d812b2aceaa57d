package com.garmetro.guarana.component.service.onservice.position;

import android.content.Context;
import android.content.Intent;

import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.net.PushManager;
import com.didi.travel.psnger.store.DDTravelOrderStore;
import com.garmetro.guarana.component.service.position.PositionService;

/**
 * Uploads the passenger's position while an order is under way: the timed uploads run in
 * PositionService, single uploads go out at once for the current order.
 */
public class UploadPostion {

    private final Context context;

    public UploadPostion(Context context) {
        this.context = context;
    }

    /**
     * Starts the timed uploads for the current order (state 0).
     */
    public void initPositionUpload() {
        startPositionService(false);
    }

    /**
     * Stops the timed uploads.
     */
    public void cancelPostionSendAlarm() {
        context.stopService(new Intent(context, PositionService.class));
        PositionService.sIsRunning = false;
    }

    /**
     * Sends the passenger position once for the current order; nothing without an order.
     */
    public void sendPassengerPosition() {
        CarOrder order = DDTravelOrderStore.getOrder();
        if (order != null) {
            PushManager.sendLocation(context, order, false, 0);
        }
    }

    /**
     * After the trip's bill arrives, keeps uploading with the paid-off passenger state.
     */
    public void doPositionSendForCheat() {
        startPositionService(true);
    }

    private void startPositionService(boolean paid) {
        CarOrder order = DDTravelOrderStore.getOrder();
        Intent intent = new Intent(context, PositionService.class);
        if (order != null) {
            intent.putExtra(PositionService.KEY_ORDER_ID, order.oid);
        }
        intent.putExtra(PositionService.KEY_BUSINESS_ID, paid);
        context.startService(intent);
    }
}
