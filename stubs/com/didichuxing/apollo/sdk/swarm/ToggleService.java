/*
 * Stand-in for the Apollo feature-toggle SDK: the toggles come from the settings file that ships
 * with the app (classpath resource apollo/toggles.json, see Apollo); nothing is fetched.
 * The toggles as a plugin service.
 */
package com.didichuxing.apollo.sdk.swarm;

import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.apollo.sdk.observer.OnToggleStateChangeListener;

public interface ToggleService {
    IToggle getToggle(String key);

    Boolean allow(String toggleName);

    void addToggleStateChangeListener(OnToggleStateChangeListener listener);

    void removeToggleStateChangeListener(OnToggleStateChangeListener listener);
}
