/*
 * Public, unchecked inputs for WalkRoute: start and destination are read without null checks,
 * reverseParam turns on the walk-navigation path and supplies the phone and product id, and the
 * token and draw callback are optional.
 */
package com.didi.map.flow.component.walkroute;

import com.didi.common.map.model.LatLng;
import com.didi.hotpatch.Hack;
import com.didi.map.flow.scene.global.IGetTokenGetter;
import com.didi.sdk.map.walknavi.DrawWalkLineCallback;
import com.didi.sdk.map.walknavi.reversegeotop.ReverseParam;

public class WalkRouteParam {

    public LatLng start;
    public LatLng destination;
    public ReverseParam reverseParam;
    public DrawWalkLineCallback drawWalkLineCallback;
    public IGetTokenGetter token;

    public WalkRouteParam() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
