/*
 * Background service that, on creation, initialises the proxy singleton (which subscribes to order
 * and push events) and listens for a stop-service event. It records the latest start id so that
 * the stop event calls stopSelf with it. Binding is not offered, since onBind returns null.
 */
package com.didi.travel.psnger.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.didi.travel.psnger.event.DiDiEventManager;
import com.didi.travel.psnger.model.event.DiDiDefaultEvent;

public class DiDiTravelService extends Service {

    /**
     * Latest id from onStartCommand; stopSelf with this id stops the service only if no newer
     * start request has arrived since.
     */
    private int startId;

    private DiDiEventManager.DiDiEventReceiver<DiDiDefaultEvent> stopServiceReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        DiDiTravelServiceProxy.getInstance().init();
        registerStopReceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.startId = startId;
        return super.onStartCommand(intent, flags, startId);
    }

    private void registerStopReceiver() {
        // The null check keeps a repeated call from subscribing a second receiver.
        if (null == stopServiceReceiver) {
            stopServiceReceiver = new DiDiEventManager.DiDiEventReceiver<DiDiDefaultEvent>() {
                @Override
                public void onReceive(String eventId, DiDiDefaultEvent event) {
                    onStopEvent(eventId, event);
                }

                public void onStopEvent(String eventId, DiDiDefaultEvent event) {
                    // Uses the stored id, so a start request delivered after the last recorded one
                    // keeps the service alive.
                    DiDiTravelService.this.stopSelf(DiDiTravelService.this.startId);
                }
            };
            DiDiEventManager.getIntance().registerEventReceiver("didi_event_stop_service", stopServiceReceiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (stopServiceReceiver != null) {
            // Unsubscribes with the same event id and receiver instance used at registration, then
            // drops the reference.
            DiDiEventManager.getIntance().unregisterEventReceiver("didi_event_stop_service", stopServiceReceiver);
            stopServiceReceiver = null;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
