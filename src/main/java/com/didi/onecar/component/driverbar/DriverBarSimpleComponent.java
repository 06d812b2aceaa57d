/*
 * Uses the same driver bar wiring as DriverBarComponent, but its view is a GuaDriverBarView.
 * Creating the presenter is still left to subclasses.
 */
package com.didi.onecar.component.driverbar;

import android.view.ViewGroup;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.driverbar.view.IDriverBarView;
import com.didi.onecar.component.driverbar.view.impl.GuaDriverBarView;

public abstract class DriverBarSimpleComponent extends DriverBarComponent {

    public DriverBarSimpleComponent() {
        // 热补丁占位代码，不会执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected IDriverBarView onCreateView(ComponentArgs args, ViewGroup container) {
        return new GuaDriverBarView(args.businessContext.getContext());
    }
}
