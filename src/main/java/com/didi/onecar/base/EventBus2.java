package com.didi.onecar.base;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The components' event bus: listeners register under an event name and get every event posted
 * under that name, with the data it carries (null when none). Events are handed out on the main
 * thread: a post from the main thread reaches the listeners before it returns, a post from another
 * thread is handed over to the main thread. A listener registered twice under one name is called
 * once.
 */
public class EventBus2 extends BaseEventPublisher {

    private static final String TAG = "EventBus2";

    private static final EventBus2 INSTANCE = new EventBus2();

    private final Map<String, List<EventListener2>> listeners = new ConcurrentHashMap<String, List<EventListener2>>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected EventBus2() {
    }

    public static EventBus2 getInstance() {
        return INSTANCE;
    }

    public static EventBus2 getDefault() {
        return INSTANCE;
    }

    public <T> void register(String event, EventListener2<T> listener) {
        if (event == null || listener == null) {
            return;
        }
        List<EventListener2> list = listeners.get(event);
        if (list == null) {
            synchronized (listeners) {
                list = listeners.get(event);
                if (list == null) {
                    list = new CopyOnWriteArrayList<EventListener2>();
                    listeners.put(event, list);
                }
            }
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public <T> void unregister(String event, EventListener2<T> listener) {
        if (event == null || listener == null) {
            return;
        }
        List<EventListener2> list = listeners.get(event);
        if (list != null) {
            list.remove(listener);
        }
    }

    public <T> void subscribe(String event, EventListener2<T> listener) {
        register(event, listener);
    }

    public <T> void unsubscribe(String event, EventListener2<T> listener) {
        unregister(event, listener);
    }

    public boolean hasListener(String event) {
        List<EventListener2> list = event == null ? null : listeners.get(event);
        return list != null && !list.isEmpty();
    }

    public void post(String event) {
        post(event, null);
    }

    public void post(final String event, final Object data) {
        if (event == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event, data);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(event, data);
                }
            });
        }
    }

    public void publish(String event) {
        post(event, null);
    }

    public void publish(String event, Object data) {
        post(event, data);
    }

    public void send(String event) {
        post(event, null);
    }

    public void send(String event, Object data) {
        post(event, data);
    }

    public void dispatchEvent(String event) {
        post(event, null);
    }

    public void dispatchEvent(String event, Object data) {
        post(event, data);
    }

    @SuppressWarnings("unchecked")
    private void deliver(String event, Object data) {
        List<EventListener2> list = listeners.get(event);
        if (list == null) {
            return;
        }
        for (EventListener2 listener : list) {
            try {
                listener.onEvent(event, data);
            } catch (ClassCastException e) {
                // A listener typed for other data than this event carries.
                Log.w(TAG, "listener of " + event + " takes other data: " + e.getMessage());
            }
        }
    }

    /**
     * Gets the events posted under the names it is registered with, and their data.
     */
    public interface EventListener2<T> {
        void onEvent(String event, T data);
    }

    /**
     * Data an event carries; the names below are the kinds the components listen for.
     */
    public static class Event {
    }

    public static class BaseEvent extends Event {
    }

    public static class EventData extends Event {
    }

    public static class EventArgs extends Event {
    }

    public static class DefaultEvent extends Event {
    }

    public static class LoadingState extends Event {
    }
}
