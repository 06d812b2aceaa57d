/*
 * Routes IAppflyer initialisation to the AppsFlyer library, starting tracking and then setting the
 * customer user ID.
 */
package com.didi.sdk.appflyer;

import android.app.Application;

import com.appsflyer.AppsFlyerLib;
import com.didi.commoninterfacelib.IAppflyer;

public class DDAppFlyerLib implements IAppflyer {

    @Override
    public void init(Application app, String key) {
        // Without a customer ID, an empty string is passed as the customer user ID.
        init(app, key, "");
    }

    @Override
    public void init(Application application, String key, String cuid) {
        AppsFlyerLib.getInstance().startTracking(application, key);
        // Setting a customer ID
        AppsFlyerLib.getInstance().setCustomerUserId(cuid);
    }
}
