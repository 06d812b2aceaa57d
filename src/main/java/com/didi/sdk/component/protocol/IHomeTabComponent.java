/*
 * Contract that picks the home tab to select from the common tabs, first-tab list, and last and
 * default ids, returning an id-integer pair.
 */
package com.didi.sdk.component.protocol;

import android.util.Pair;

import com.didi.sdk.home.navibar.TabInfo;
import com.didi.sdk.misconfig.model.tab.FirstTabInfo;

import java.util.ArrayList;
import java.util.List;

public interface IHomeTabComponent {

    Pair<String, Integer> getDefaultSelectId(List<TabInfo.TabItemInfo> commonTab,
        ArrayList<FirstTabInfo> tabList, String lastSelectId, String defaultSelectId);

}
