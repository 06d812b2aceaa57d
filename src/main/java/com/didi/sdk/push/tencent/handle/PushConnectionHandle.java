/*
 * Forwards push-connection status codes to registered listeners on the UI thread. Listeners sit in
 * one static synchronized list shared by every caller. `onConnection` posts a runnable, and that
 * runnable calls each listener with the same code, so listeners can register or unregister during
 * a dispatch without disturbing it.
 */
package com.didi.sdk.push.tencent.handle;

import com.didi.hotpatch.Hack;
import com.didi.sdk.util.SingletonHolder;
import com.didi.sdk.util.UiThreadHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tpush回调处理类
 */
public class PushConnectionHandle {

    /**
     * Receives the raw connection code unchanged; the code is never interpreted here, so zero and
     * error codes arrive alike.
     */
    public interface ConnectionCodeListener {

        void onPushReConnection(int connectionCode);

    }

    /**
     * Static, so registrations are shared no matter which instance is used; the synchronized
     * wrapper makes single add, remove and copy operations atomic.
     */
    private static List<ConnectionCodeListener> sConnectionListeners = Collections.synchronizedList(new ArrayList<ConnectionCodeListener>());

    private PushConnectionHandle() {
        // hotpatch class reference, never executed
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }


    public static PushConnectionHandle getInstance() {
        return SingletonHolder.getInstance(PushConnectionHandle.class);
    }


    public void onConnection(final int connectionCode) {
        notifyReconn(connectionCode);
    }


    private static void notifyReconn(final int code) {
        // Posting means listeners run later on the UI thread, so `onConnection` returns before any
        // listener has been called.
        UiThreadHandler.post(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable ignored) {
                    }
                }
            }

            @Override
            public void run() {
                // Iterates by index in registration order over a copy taken before the first call.
                List<ConnectionCodeListener> listeners = new ArrayList<ConnectionCodeListener>(sConnectionListeners);
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onPushReConnection(code);
                }
            }
        });
    }


    public static void registReconnectionListener(ConnectionCodeListener connectionListener) {
        // A null listener is ignored, but duplicates are not, so a listener registered twice is
        // called twice per code.
        if (connectionListener != null) {
            sConnectionListeners.add(connectionListener);
        }
    }


    public static void unRegistReconnectionListener(ConnectionCodeListener connectionListener) {
        // Removes one occurrence only; removing a listener that was never registered, or null,
        // changes nothing.
        sConnectionListeners.remove(connectionListener);
    }

}
