/*
 * Maps a name to an EventManager: only "asr2v" yields an AsrV2EventManager, and any other name,
 * including null, gives null. The file argument is ignored.
 */
package com.didi.speech.audio;

import android.content.Context;

import com.didi.speech.net.AsrV2EventManager;
import com.didi.speechmic.EventManager;

/*
Creates the event manager registered under the name "asr2v".
 */
public class EventManagerFactory2 {
    public static final EventManager create(Context context, String name) {
        return create(context, name, null);
    }

    public static final EventManager create(Context context, String name, String file) {
        EventManager eventManager = null;
        if ("asr2v".equals(name)) {
            eventManager = new AsrV2EventManager(context);
        }
        return eventManager;
    }
}
