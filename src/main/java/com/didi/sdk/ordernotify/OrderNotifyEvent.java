/*
 * Event carrying a non-null type string, which can only be read, and a public, writable flag
 * telling whether an uncompleted order exists.
 */
package com.didi.sdk.ordernotify;

import android.support.annotation.NonNull;

import com.didi.sdk.event.Event;

public class OrderNotifyEvent implements Event {

    public boolean hasUncompletedorder;

    private String type;

    public OrderNotifyEvent(@NonNull String type, boolean hasUncompletedorder) {
        this.type = type;
        this.hasUncompletedorder = hasUncompletedorder;
    }

    @NonNull
    public String getType() {
        return type;
    }
}
