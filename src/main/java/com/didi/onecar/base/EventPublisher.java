package com.didi.onecar.base;

/**
 * The components' event bus under its other name; getInstance() is EventBus2's one bus.
 */
public class EventPublisher extends EventBus2 {

    private EventPublisher() {
    }
}
