/*
 * Stand-in for the Apollo feature-toggle SDK: the toggles come from the settings file that ships
 * with the app (classpath resource apollo/toggles.json, see Apollo); nothing is fetched.
 */
package com.didichuxing.apollo.sdk;

import org.json.JSONObject;

public interface IExperiment {
    /**
     * The parameter as the type of the default (Integer, Long, Double, Float, Boolean, String);
     * the default when it is absent or of another kind.
     */
    <T> T getParam(String key, T defaultValue);

    /** {"name": toggle name, "params": {...}}. */
    JSONObject toJsonObject();
}
