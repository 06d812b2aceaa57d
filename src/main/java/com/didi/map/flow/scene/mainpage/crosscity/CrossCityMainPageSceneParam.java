/*
 * Parameters for the cross-city scene: the main-page parameters plus an optional getter that the
 * scene calls on enter to get the polygons it draws.
 */
package com.didi.map.flow.scene.mainpage.crosscity;

import com.didi.hotpatch.Hack;
import com.didi.map.flow.scene.mainpage.MainPageSceneParam;

public class CrossCityMainPageSceneParam extends MainPageSceneParam {
    public IPolygonLatLngListGetter polygonLatLngListGetter;

    public CrossCityMainPageSceneParam() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
