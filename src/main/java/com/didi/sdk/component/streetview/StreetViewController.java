/*
 * Empty class with only a no-argument constructor and no state.
 */
package com.didi.sdk.component.streetview;

public class StreetViewController {

	public StreetViewController() {
		
	}

}
