/*
 * Describes a config entry by its storage key and default text value.
 */
package com.didi.sdk.sidebar.configer;

public interface Configer {
    String getName();

    String getDefaultValue();
}
