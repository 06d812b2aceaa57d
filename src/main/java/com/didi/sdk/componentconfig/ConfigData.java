/*
 * Wraps an item's raw JSON text; toString returns that text unchanged.
 */
package com.didi.sdk.componentconfig;

class ConfigData {
    public String json;

    @Override
    public String toString() {
        return json;
    }
}
