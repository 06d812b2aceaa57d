/*
 * Process-wide singleton that ties order lifecycle events to polling and push listening. init
 * builds the polling and push managers first, then subscribes five receivers on the event manager:
 * order creation starts polling and push listening, order cancellation stops status polling and
 * push listening, trip cancellation and the unregister event stop push listening only, and the
 * register event starts push listening. Each receiver field is null-checked, so repeated init
 * calls subscribe nothing twice; destory unsubscribes every receiver and nulls it so a later init
 * subscribes again.
 */
package com.didi.travel.psnger.service;

import com.didi.travel.psnger.event.DiDiEventManager;
import com.didi.travel.psnger.model.event.CancelOrderEvent;
import com.didi.travel.psnger.model.event.CancelTripEvent;
import com.didi.travel.psnger.model.event.CreateOrderEvent;
import com.didi.travel.psnger.model.event.DiDiDefaultEvent;
import com.didi.travel.psnger.service.module.DiDiPollingManager;
import com.didi.travel.psnger.service.module.DiDiTravelPushManager;
import com.didi.travel.psnger.utils.LogUtil;

public class DiDiTravelServiceProxy {

    /**
     * volatile is required for the double-checked locking in getInstance, so no thread sees a
     * reference to a partly constructed object.
     */
    private static volatile DiDiTravelServiceProxy instance;
    /**
     * The managers are created once in init and kept through destory, so a later init reuses the
     * same instances.
     */
    private DiDiPollingManager pollingManager;
    private DiDiTravelPushManager pushManager;

    /**
     * Each receiver is held in a field because unsubscribing needs the exact instance that was
     * subscribed.
     */
    private DiDiEventManager.DiDiEventReceiver<CreateOrderEvent> createOrderReceiver;
    private DiDiEventManager.DiDiEventReceiver<CancelOrderEvent> cancelOrderReceiver;
    private DiDiEventManager.DiDiEventReceiver<CancelTripEvent> cancelTripReceiver;
    private DiDiEventManager.DiDiEventReceiver<DiDiDefaultEvent> registerPushReceiver;
    private DiDiEventManager.DiDiEventReceiver<DiDiDefaultEvent> unregisterPushReceiver;

    /**
     * Private so getInstance is the only way to obtain the object.
     */
    private DiDiTravelServiceProxy() {

    }

    public static DiDiTravelServiceProxy getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (null == instance) {
            synchronized (DiDiTravelServiceProxy.class) {
                if (null == instance) {
                    instance = new DiDiTravelServiceProxy();
                }
            }
        }
        return instance;
    }

    public void init() {
        // The managers must exist before any receiver is subscribed, since every receiver
        // dereferences them on delivery.
        if (null == pollingManager) {
            pollingManager = new DiDiPollingManager();
        }
        if (null == pushManager) {
            pushManager = new DiDiTravelPushManager();
        }

        if (null == createOrderReceiver) {
            createOrderReceiver = new DiDiEventManager.DiDiEventReceiver<CreateOrderEvent>() {

                @Override
                public void onReceive(String eventId, CreateOrderEvent event) {
                    onCreateOrderEvent(eventId, event);
                }

                public void onCreateOrderEvent(String eventId, CreateOrderEvent event) {
                    LogUtil.fi("DiDiTravelService mCreateOrderEventReceiver ... ");
                    // Starts polling and push listening together for the new order.
                    pollingManager.start();
                    pushManager.registerPushListener();
                }
            };
            DiDiEventManager.getIntance().registerEventReceiver("didi_event_create_order", createOrderReceiver);
        }

        if (null == cancelOrderReceiver) {
            cancelOrderReceiver = new DiDiEventManager.DiDiEventReceiver<CancelOrderEvent>() {

                @Override
                public void onReceive(String eventId, CancelOrderEvent event) {
                    onCancelOrderEvent(eventId, event);
                }

                public void onCancelOrderEvent(String eventId, CancelOrderEvent event) {
                    LogUtil.fi("DiDiTravelService mCancelOrderEventReceiver ... ");
                    // Only the order status poll is stopped here, through stopOrderStatusPoll
                    // rather than a general stop of the polling manager.
                    pollingManager.stopOrderStatusPoll();
                    pushManager.unregisterPushListener();
                }
            };
            DiDiEventManager.getIntance().registerEventReceiver("didi_event_cancel_order", cancelOrderReceiver);
        }

        if (null == cancelTripReceiver) {
            cancelTripReceiver = new DiDiEventManager.DiDiEventReceiver<CancelTripEvent>() {

                @Override
                public void onReceive(String eventId, CancelTripEvent event) {
                    onCancelTripEvent(eventId, event);
                }

                public void onCancelTripEvent(String eventId, CancelTripEvent event) {
                    LogUtil.fi("DiDiTravelService mCancelTripEventReceiver ... ");
                    // Unlike order cancellation, trip cancellation leaves polling running and only
                    // stops push listening.
                    pushManager.unregisterPushListener();
                }
            };
            DiDiEventManager.getIntance().registerEventReceiver("didi_event_cancel_trip", cancelTripReceiver);
        }

        if (null == registerPushReceiver) {
            registerPushReceiver = new DiDiEventManager.DiDiEventReceiver<DiDiDefaultEvent>() {

                @Override
                public void onReceive(String eventId, DiDiDefaultEvent event) {
                    onRegisterPushEvent(eventId, event);
                }

                public void onRegisterPushEvent(String eventId, DiDiDefaultEvent event) {
                    LogUtil.fi("DiDiTravelService mRegisterPushEventReceiver ... ");
                    // Lets push listening be started by an event alone, without an order being
                    // created.
                    pushManager.registerPushListener();
                }
            };
            DiDiEventManager.getIntance().registerEventReceiver("didi_event_register_message", registerPushReceiver);
        }

        if (null == unregisterPushReceiver) {
            unregisterPushReceiver = new DiDiEventManager.DiDiEventReceiver<DiDiDefaultEvent>() {

                @Override
                public void onReceive(String eventId, DiDiDefaultEvent event) {
                    onUnregisterPushEvent(eventId, event);
                }

                public void onUnregisterPushEvent(String eventId, DiDiDefaultEvent event) {
                    LogUtil.fi("DiDiTravelService mUnregisterPushEventReceiver ... ");
                    // Stops push listening only; polling is not touched.
                    pushManager.unregisterPushListener();
                }
            };
            DiDiEventManager.getIntance().registerEventReceiver("didi_event_unregister_message", unregisterPushReceiver);
        }
    }

    /**
     * Only the event subscriptions are removed here; the polling and push managers keep their
     * current state.
     */
    public void destory() {
        if (null != createOrderReceiver) {
            // Each unsubscription must use the same event id string as its registration in init,
            // otherwise the receiver would stay subscribed.
            DiDiEventManager.getIntance().unregisterEventReceiver("didi_event_create_order", createOrderReceiver);
            // Nulling the field lets the next init subscribe a fresh receiver for this event.
            createOrderReceiver = null;
        }

        if (null != cancelOrderReceiver) {
            DiDiEventManager.getIntance().unregisterEventReceiver("didi_event_cancel_order", cancelOrderReceiver);
            cancelOrderReceiver = null;
        }

        if (null != cancelTripReceiver) {
            DiDiEventManager.getIntance().unregisterEventReceiver("didi_event_cancel_trip", cancelTripReceiver);
            cancelTripReceiver = null;
        }

        if (null != registerPushReceiver) {
            DiDiEventManager.getIntance().unregisterEventReceiver("didi_event_register_message", registerPushReceiver);
            registerPushReceiver = null;
        }

        if (null != unregisterPushReceiver) {
            DiDiEventManager.getIntance().unregisterEventReceiver("didi_event_unregister_message", unregisterPushReceiver);
            unregisterPushReceiver = null;
        }
    }
}
