/*
 * Builds the wake-up objects by name. "wp" and "mic" map to the two stream types, "wp" is the only
 * name that yields an event manager, and any other name returns null.
 */
package com.didi.speechwakeup.mic;

import android.content.Context;

import com.didi.speechmic.AbsEventStream;
import com.didi.speechmic.EventManager;
import com.didi.speechmic.EventStream;

public class Factory {

    public static EventStream create(String name) {
        AbsEventStream eventStream = null;
        // A switch on a String throws NullPointerException for a null name.
        switch (name) {
            case "wp":
                eventStream = new EventStreamWp();
                break;
            case "mic":
                eventStream = new EventStreamMic();
                break;
        }
        return eventStream;
    }

    public static final EventManager create(Context context, String name) {
        return create(context, name, null);
    }

    public static final EventManager create(Context context, String eventName, String customerID) {
        EventManager eventManager = null;
        // SpeechWakeUp passes "wp"; for any other name this returns null, and later send calls on
        // the result would throw NullPointerException.
        if ("wp".equals(eventName)) {
            eventManager = new EventManagerWp(context);
        }
        return eventManager;
    }
}
