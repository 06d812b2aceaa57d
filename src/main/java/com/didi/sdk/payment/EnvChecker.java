/*
 * Reports through isOnline whether the online environment is in effect.
 */
package com.didi.sdk.payment;

public interface EnvChecker {
    public boolean isOnline();
}
