package com.didi.sdk.event;

/**
 * The thread an @EventReceiver method runs on.
 */
public enum ThreadMode {
    /** The thread that posts the event. */
    PostThread,
    /** The main thread: at once when posted there, else queued to it. */
    MainThread,
    /** One background thread, in posting order: at once when posted off the main thread. */
    BackgroundThread,
    /** A pool thread of its own, never the posting thread. */
    Async
}
