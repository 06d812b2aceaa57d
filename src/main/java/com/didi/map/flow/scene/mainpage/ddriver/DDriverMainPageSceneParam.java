/*
 * Parameters for the driver-marker scene: the main-page parameters, the query called on each
 * departure change, and an optional click listener. When the listener is null, marker clicks
 * return false.
 */
package com.didi.map.flow.scene.mainpage.ddriver;

import com.didi.hotpatch.Hack;
import com.didi.map.flow.scene.mainpage.MainPageSceneParam;
import com.didi.map.flow.scene.mainpage.ddriver.contract.IDriverClickedListener;
import com.didi.map.flow.scene.mainpage.ddriver.contract.IDriverQuery;

public class DDriverMainPageSceneParam extends MainPageSceneParam {
	/**
	 * Must be set, because every departure change calls it.
	 */
	public IDriverQuery driverQuery;
	public IDriverClickedListener driverClickedListener;

	public DDriverMainPageSceneParam() {
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {}
		}
	}
}
