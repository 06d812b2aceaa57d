/*
 * Declares a callback that reports the current login environment as one of four enum values;
 * LoginAPI reads it to decide between test and production servers.
 */
package com.didi.one.login.net;

import com.didi.hotpatch.Hack;

public interface DevModeListener {
    LoginEnvironment getDevMode();

    public static enum LoginEnvironment {
        PreRelease,
        Undefine, Release, Debug;
        private LoginEnvironment() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }
}
