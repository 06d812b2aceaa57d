package com.didi.sdk.app;

/**
 * DIDIApplication
 *
 */
public class DIDIApplication extends DIDIBaseApplication { // NO_UCD
}
