package com.didi.sdk.login.utils;

import com.didi.one.login.util.LoginSoundEngine;

/**
 * The pages' click sounds: the login's sound engine.
 */
public final class SoundEngine {
    private SoundEngine() {
    }

    public static LoginSoundEngine getInstance() {
        return LoginSoundEngine.getInstance();
    }
}
