/*
 * Thin facade that forwards registering, checking, removing and posting of events to its own
 * private EventDispatcherImpl. The protected constructor means instances come only from subclasses
 * or from this package.
 */
package com.didi.sdk.event;

import com.didi.hotpatch.Hack;

public class EventDispatcher {

    private EventDispatcherImpl eventDispatcherImpl = new EventDispatcherImpl();

    protected EventDispatcher() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public void register(Object receiver) {
        eventDispatcherImpl.register(receiver);
    }

    /**
     * Priority is passed through unchanged, and EventDispatcherImpl decides how it affects
     * delivery.
     */
    public void register(Object receiver, int priority) {
        eventDispatcherImpl.register(receiver, priority);
    }

    public boolean isRegistered(Object receiver) {
        return eventDispatcherImpl.isRegistered(receiver);
    }

    public void unregister(Object receiver) {
        eventDispatcherImpl.unregister(receiver);
    }

    public void post(Event event) {
        eventDispatcherImpl.post(event);
    }
}
