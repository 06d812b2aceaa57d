/*
 * An sdk Event carrying one mutable string that names the component config event; the constructor
 * and setter accept null.
 */
package com.didi.sdk.componentconfig;

import com.didi.sdk.event.Event;

public class ComponentConfigEvent implements Event {
    private String event;

    public ComponentConfigEvent(String event) {
        this.event = event;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
