/*
 * Callbacks the home presenter group uses to make its view refresh and follow business switches.
 */
package com.didi.onecar.template.home;

import com.didi.onecar.base.DialogPage;
import com.didi.sdk.app.BusinessContext;

public interface HomeView extends DialogPage {
    void scheduleUpdate();
    void onBusinessContextChanged(BusinessContext context);
}
