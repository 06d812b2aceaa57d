/*
 * Carries no fields or methods besides its no-argument constructor.
 */
package com.didi.common.map.model;

import com.didi.hotpatch.Hack;

public final class InfoWindow {
	
	public InfoWindow(){
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {}
		}
	}
}
