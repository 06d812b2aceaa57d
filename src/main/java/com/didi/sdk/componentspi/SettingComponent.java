/*
 * Registers, through the SPI ServiceProvider annotation, SettingFragmentImpl as the settings
 * screen for ISettingComponent, handing out its class so callers create the fragment themselves.
 */
package com.didi.sdk.componentspi;

import com.didi.hotpatch.Hack;
import com.didi.sdk.component.protocol.ISettingComponent;
import com.didi.sdk.sidebar.setting.SettingFragmentImpl;
import com.didi.sdk.sidebar.setup.AbsSettingFragment;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(ISettingComponent.class)
public class SettingComponent implements ISettingComponent {
    public SettingComponent() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public Class<? extends AbsSettingFragment> getFragmentClass() {
        return SettingFragmentImpl.class;
    }
}
