/*
 * Sub-page navigator built on a RootBackPresenter. Its lifecycle hooks do nothing, and its lookups
 * return null for every init type and every event, so it never supplies a page.
 */
package com.didi.onecar.template.endservice;

import com.didi.onecar.base.SubPageNavigator;
import com.didi.onecar.component.subpage.BaseSubPageNavigator;
import com.didi.onecar.component.rootback.RootBackPresenter;

public class CancelServiceSubPageFactory extends BaseSubPageNavigator {
    public CancelServiceSubPageFactory(RootBackPresenter rootBackPresenter) {
        super(rootBackPresenter);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public SubPageNavigator.Page getInitPage(int type) {
        return null;
    }

    @Override
    public SubPageNavigator.Page getSubPageByEvent(String event) {
        return null;
    }

    @Override
    public void onDestroy() {

    }
}
