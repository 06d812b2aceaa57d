package com.didi.sdk.logging.file;

/**
 * Lets an expensive check run only now and then: isTooSoon tells whether the last run was too
 * recent.
 */
public interface InvocationGate {
    boolean isTooSoon(long now);
}
