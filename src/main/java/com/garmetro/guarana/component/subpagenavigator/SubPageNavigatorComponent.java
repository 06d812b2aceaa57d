/*
 * Plugs GuaEndServiceSubPageNavigator into the sub-page component as its end-service navigator;
 * the route argument is ignored, and each call builds a new navigator bound to the given
 * RootBackPresenter.
 */
package com.garmetro.guarana.component.subpagenavigator;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.SubPageNavigator;
import com.didi.onecar.component.subpage.SubPageComponent;
import com.didi.onecar.component.rootback.RootBackPresenter;

public class SubPageNavigatorComponent extends SubPageComponent {
    public SubPageNavigatorComponent() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected SubPageNavigator getEndServiceSubPageNavigator(String route, RootBackPresenter parent) {
        return new GuaEndServiceSubPageNavigator(parent);
    }
}
