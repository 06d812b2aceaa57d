/*
 * Callback that receives a TabInfo together with an integer request code.
 */
package com.didi.sdk.misconfig.store;

import com.didi.sdk.home.navibar.TabInfo;

public interface IUpdateMainTabListener {

    void onTabUiUpdate(TabInfo mainTabInfo, int requestCode);
}
