/*
 * Stand-in for the Apollo feature-toggle SDK: the toggles come from the settings file that ships
 * with the app (classpath resource apollo/toggles.json, see Apollo); nothing is fetched.
 */
package com.didichuxing.apollo.sdk;

public interface IToggle {
    String getName();

    /** True when the toggle is on. */
    boolean allow();

    /** The toggle's parameters; never null (empty for an unknown toggle). */
    IExperiment getExperiment();
}
