/*
 * Subtype of the city-change callback that adds no methods of its own.
 */
package com.didi.sdk.misconfig.store;

public interface ICityChangeTagListener extends ICityChangeListener {
}
