package com.didi.onecar.component.service;

/**
 * What the order service of a page is asked to do. Other components ask with the event
 * {@link #requestEvent()} and hear the result under {@link #responseEvent()}.
 */
public enum RequestServiceAction {
    SendOrder("send_order"),
    CancelOrder("cancel_order");

    private final String name;

    RequestServiceAction(String name) {
        this.name = name;
    }

    /**
     * The event that asks for the action, e.g. "event_request_action_send_order".
     */
    public String requestEvent() {
        return "event_request_action_" + name;
    }

    /**
     * The event that carries the action's result, e.g. "event_response_action_cancel_order".
     */
    public String responseEvent() {
        return "event_response_action_" + name;
    }
}
