/*
 * Event that carries an event name and the Address it applies to. Receivers compare the name with
 * EVENT_GUARANA_CITY_CHANGE before acting on the address.
 */
package com.didi.sdk.oneconf;

import com.didi.hotpatch.Hack;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.event.Event;

public class CityChangeEvent implements Event {

    public static final String EVENT_GUARANA_CITY_CHANGE = "guarana_city_change";

    private String event;
    private Address address;

    public CityChangeEvent(String event, Address address) {
        this.event = event;
        this.address = address;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public Address getAddress() {
        return address;
    }
}
