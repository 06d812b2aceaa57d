package com.didi.onecar.component.passenger;

import com.didi.hotpatch.Hack;

/**
 * Payload for "multi_select_phone_notify": cancel sends cancelled true with phone left null; a
 * selection sends the chosen phone with cancelled false.
 */
public class PhoneSelectEvent {
    public String phone;
    public boolean cancelled;

    public PhoneSelectEvent(boolean cancelled) {
        this.cancelled = cancelled;
        // Never runs; keeps a reference to the hotpatch Hack class.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    public PhoneSelectEvent(String phone, boolean cancelled) {
        this.phone = phone;
        this.cancelled = cancelled;
        // Never runs; keeps a reference to the hotpatch Hack class.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }
}
