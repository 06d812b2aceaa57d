/*
 * Interface with no methods; implementing it adds no behaviour.
 */
package com.didi.sdk.component.streetview;

public interface StreetViewLoadCallback {
	
}
