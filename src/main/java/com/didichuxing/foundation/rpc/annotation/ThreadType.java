package com.didichuxing.foundation.rpc.annotation;

public enum ThreadType {
    /** The main (UI) thread. */
    MAIN,
    /** The worker thread that made the call. */
    WORKER
}
