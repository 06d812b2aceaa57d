package com.didi.onecar.base;

/**
 * The kinds the event bus is made of: its listeners and the data of its events (EventBus2 is the
 * bus).
 */
public abstract class BaseEventPublisher {

    public interface OnEventListener<T> extends EventBus2.EventListener2<T> {
    }

    public static class Event extends EventBus2.Event {
    }
}
