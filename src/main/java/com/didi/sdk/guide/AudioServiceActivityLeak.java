/*
 * Wraps a context so that audio service lookups are answered by the application context, while
 * every other system service comes from the wrapped context; preventLeakOf is the factory for the
 * wrapper.
 */
package com.didi.sdk.guide;

import android.content.Context;
import android.content.ContextWrapper;

public class AudioServiceActivityLeak extends ContextWrapper{
    AudioServiceActivityLeak(Context base) {
        super(base);
    }

    public static ContextWrapper preventLeakOf(Context context) {
        // prevent audio service leak
        return new AudioServiceActivityLeak(context);
    }

    @Override
    public Object getSystemService(String name) {
        if (Context.AUDIO_SERVICE.equals(name)) {
            return getApplicationContext().getSystemService(name);
        }
        return super.getSystemService(name);
    }
}
