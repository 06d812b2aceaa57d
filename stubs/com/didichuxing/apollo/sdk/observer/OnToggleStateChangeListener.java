/*
 * Stand-in for the Apollo feature-toggle SDK: the toggles come from the settings file that ships
 * with the app (classpath resource apollo/toggles.json, see Apollo); nothing is fetched.
 */
package com.didichuxing.apollo.sdk.observer;

public interface OnToggleStateChangeListener {
    /** Called after the toggles were read again and any of them changed. */
    void onStateChanged();
}
