/*
 * Sends events by string key to registered receivers, always on the main thread: deliver calls a
 * receiver at once when already on the main thread and otherwise posts to a main-looper Handler.
 * Receivers sit in a copy-on-write list for each key, so sending can iterate while others register
 * or unregister. Sticky values sit in a separate map, and registration checks that map, so a late
 * receiver gets the latest sticky value for its key.
 */
package com.didi.travel.psnger.event;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The order SDK's events: receivers register under an event key and get each event sent under it,
 * on the main thread (at once when sent from it). A sticky event is kept after it is sent and is
 * also handed to receivers registering later, until it is removed.
 */
public class DiDiEventManager {

    private static final DiDiEventManager INSTANCE = new DiDiEventManager();

    private final Map<String, List<DiDiEventReceiver>> receivers = new ConcurrentHashMap<String, List<DiDiEventReceiver>>();

    private final Map<String, Object> stickyEvents = new HashMap<String, Object>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static DiDiEventManager getIntance() {
        return INSTANCE;
    }

    public interface DiDiEventReceiver<T> {
        void onReceive(String key, T event);
    }

    public <T> void registerEventReceiver(String key, DiDiEventReceiver<T> receiver) {
        if (key == null || receiver == null) {
            return;
        }
        List<DiDiEventReceiver> list;
        // The lock makes get-or-create atomic; without it, two threads registering a new key could
        // each put a list, and receivers added to the lost list would never be called.
        synchronized (receivers) {
            list = receivers.get(key);
            if (list == null) {
                list = new CopyOnWriteArrayList<DiDiEventReceiver>();
                receivers.put(key, list);
            }
        }
        // Registering the same receiver twice under one key is ignored, so it never gets an event
        // twice, and it gets the sticky value only on its first registration.
        if (list.contains(receiver)) {
            return;
        }
        list.add(receiver);
        Object sticky;
        synchronized (stickyEvents) {
            sticky = stickyEvents.get(key);
        }
        if (sticky != null) {
            deliver(key, sticky, receiver);
        }
    }

    public <T> void unregisterEventReceiver(String key, DiDiEventReceiver<T> receiver) {
        List<DiDiEventReceiver> list = key != null ? receivers.get(key) : null;
        if (list != null) {
            list.remove(receiver);
        }
    }

    public void sendDiDiEvent(String key, Object event) {
        List<DiDiEventReceiver> list = key != null ? receivers.get(key) : null;
        if (list == null) {
            return;
        }
        for (DiDiEventReceiver receiver : list) {
            deliver(key, event, receiver);
        }
    }

    public void sendDiDiStickEvent(String key, Object event) {
        if (key == null) {
            return;
        }
        synchronized (stickyEvents) {
            // The value is kept even when no receiver is registered yet; a later sticky send under
            // the same key replaces it.
            stickyEvents.put(key, event);
        }
        sendDiDiEvent(key, event);
    }

    public void removeDiDiStickEvent(String key) {
        synchronized (stickyEvents) {
            // Sends nothing to current receivers; it only stops later registrations from getting
            // the value.
            stickyEvents.remove(key);
        }
    }

    @SuppressWarnings("unchecked")
    private void deliver(final String key, final Object event, final DiDiEventReceiver receiver) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            receiver.onReceive(key, event);
        } else {
            // A posted call still runs if the receiver unregisters before the main thread reaches
            // it.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    receiver.onReceive(key, event);
                }
            });
        }
    }
}
