/*
 * Marker event carrying no data, dispatched as a plain signal.
 */
package com.didi.sdk.app.event;

import com.didi.sdk.event.Event;

public class SplashOnCreateEvent implements Event {

    public SplashOnCreateEvent() {

    }

}
