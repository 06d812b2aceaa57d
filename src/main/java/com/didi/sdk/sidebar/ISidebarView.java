/*
 * Contract for a sidebar view fed with default items and network-configured entry items, which
 * also reports whether a red dot should show.
 */
package com.didi.sdk.sidebar;

import com.didi.sdk.sidebar.adapter.SideBarItem;
import com.didi.sdk.sidebar.model.SideBarEntranceItem;

import java.util.List;

public interface ISidebarView {

    /**
     * 传入默认的数据项
     * @param defaultData
     */
    void setDefaultData(List<SideBarItem> defaultData);

    /**
     * 通知默认数据内容发生变更
     */
    void notifyDefaultDataChanged();

    /**
     * 设置网络配置的数据项
     * @param entranceItemList
     */
    void setCfgData(List<SideBarEntranceItem> entranceItemList);

    /**
     * 是否有红点
     * @return
     */
    boolean hasRedPoint();
}
