package com.didi.sdk.app;

import android.app.Application;

/**
 * Second name under which views and utilities reach the application context; it is the one
 * DIDIBaseApplication keeps.
 */
public class DIDIApplicationDelegate {

    private DIDIApplicationDelegate() {
    }

    public static Application getAppContext() {
        return DIDIBaseApplication.getAppContext();
    }
}
