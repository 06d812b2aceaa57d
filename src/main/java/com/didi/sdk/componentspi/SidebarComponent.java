/*
 * Registers the sidebar implementations for ISidebarComponent: each call creates a new full
 * sidebar or a new compact sidebar, and neither is cached or shared between callers.
 */
package com.didi.sdk.componentspi;

import com.didi.hotpatch.Hack;
import com.didi.sdk.component.protocol.ISidebarComponent;
import com.didi.sdk.sidebar.AbsSideBar;
import com.didi.sdk.sidebar.ISideBarCompact;
import com.didi.sdk.sidebar.SideBarCompactImpl;
import com.didi.sdk.sidebar.SideBarImpl;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(ISidebarComponent.class)
public class SidebarComponent implements ISidebarComponent {
    public SidebarComponent() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public AbsSideBar createNewSideBar() {
        return new SideBarImpl();
    }

    @Override
    public ISideBarCompact createSidebarCompact() {
        return new SideBarCompactImpl();
    }
}
