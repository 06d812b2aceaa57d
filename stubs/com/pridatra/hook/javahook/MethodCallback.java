/*
 * Stand-in for the javahook library (com.pridatra.hook.javahook), which no registry serves: the
 * code run before and after a hooked method.
 */
package com.pridatra.hook.javahook;

public abstract class MethodCallback {

    protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
    }

    protected void afterHookedMethod(MethodHookParam param) throws Throwable {
    }
}
