/*
 * Contract creating a new AbsSideBar and an ISideBarCompact instance.
 */
package com.didi.sdk.component.protocol;

import com.didi.sdk.sidebar.AbsSideBar;
import com.didi.sdk.sidebar.ISideBarCompact;

public interface ISidebarComponent {

    AbsSideBar createNewSideBar();

    ISideBarCompact createSidebarCompact();
}
