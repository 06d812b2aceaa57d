/*
 * Stand-in for the public-service SDK (resource control: splash and pop-up promotions from the
 * resource server); the promotions are not rebuilt.
 */
package com.didichuxing.publicservice.resourcecontrol.api;

import com.didichuxing.publicservice.resourcecontrol.pojo.DPopResource;

public class ResourceApi {
    public interface OnSplashListener {
        void onDisplaySplash();

        void onSplashCloseOrAbsent();
    }

    public interface OnPopUpCommercialShownCallback {
        boolean canShowPopUpCommercial(DPopResource resource);
    }
}
