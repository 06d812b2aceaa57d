/*
 * Concrete sidebar for this variant: it supplies the layout, the background and name colours, and
 * a list built from default items plus network-configured entries whose clicks CfgCommand routes
 * back to handleOnItemClick. setCfgData rebuilds the adapter data inside a task posted to
 * mHandler. hasRedPoint checks the adapter's rows once the adapter exists and SidebarManager's
 * stored config before then. On a click, the AppsFlyer id is added to the entry's url, an unread
 * red dot is marked read in memory and in the red-dot table, and then the page opens.
 */
package com.didi.sdk.sidebar;

import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.appsflyer.AppsFlyerLib;
import com.didi.hotpatch.Hack;
import com.didi.product.br.R;
import com.didi.sdk.app.DIDIApplication;
import com.didi.sdk.component.search.city.db.DIDIDbTables;
import com.didi.sdk.sidebar.adapter.AbsSideBarRender;
import com.didi.sdk.sidebar.adapter.SideBarItem;
import com.didi.sdk.sidebar.business.SidebarManager;
import com.didi.sdk.sidebar.model.NewMsgAlert;
import com.didi.sdk.sidebar.model.SideBarConfig;
import com.didi.sdk.sidebar.model.SideBarEntranceItem;

import java.util.ArrayList;
import java.util.List;

public class SideBarImpl extends AbsSideBar {

    @Override
    protected int getLayoutId() {
        return R.layout.v_guarana_new_side_bar;
    }

    /**
     * Runs with the content container once views are bound; mUserView must already be set, since
     * its name colour is changed here.
     */
    @Override
    void onViewsBound(ViewGroup mContent) {
        mContent.setBackgroundColor(0xFF262B2E);
        mUserView.setNameTvColor(R.color.white);
    }

    public SideBarImpl() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onCreate() {

    }

    @Override
    void refreshContent() {

    }

    @Override
    void onHide() {

    }

    @Override
    void openUserInfo() {

    }

    @Override
    void setLoggedIn(boolean isLogin) {
        defaultAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setDefaultHeadResId() {
        // Sets the fallback head image that the user view shows when there is no valid user info.
        mUserView.setDefaultHeadResId(R.drawable.guarana_default_head);
    }

    @Override
    public void setCfgData(final List<SideBarEntranceItem> entranceItems) {
        mHandler.post(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void run() {
                // Default items are read again from SidebarManager on each run, so entries from
                // earlier calls are not appended twice.
                List<SideBarItem> updateData = SidebarManager.getInstance(DIDIApplication.getAppContext()).getDefaultItems();
                // If the adapter does not exist yet, the update is dropped.
                if (null != defaultAdapter) {
                    if (entranceItems == null) {
                        defaultAdapter.setData(updateData);
                        defaultAdapter.notifyDataSetChanged();
                    } else {
                        List<SideBarItem> itemList = new ArrayList<SideBarItem>();
                        itemList.addAll(updateData);
                        for (int i = 0; i < entranceItems.size(); i++) {
                            SideBarEntranceItem entranceItem = entranceItems.get(i);
                            if (entranceItem != null) {
                                // Each row keeps its url, id and red dot so that handleOnItemClick
                                // can rebuild the entry from it.
                                itemList.add(new SideBarItem(4,
                                        entranceItem.getName(),
                                        entranceItem.getIcon(),
                                        entranceItem.getUrl(),
                                        entranceItem.getId(),
                                        entranceItem.getRedDot(),
                                        CfgCommand.class));
                            }
                        }
                        defaultAdapter.setData(itemList);
                        // The data is always set, but it is redrawn only when a list view exists.
                        if (defaultListView != null) {
                            defaultAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean hasRedPoint() {
        if (defaultAdapter == null) {
            SideBarConfig sideBarConfig = SidebarManager.getInstance(getBusinessContext().getContext()).getSideBarConfig();
            if (sideBarConfig == null) {
                return false;
            }
            List<SideBarEntranceItem> entranceItemList = sideBarConfig.getEntrance();
            if (entranceItemList == null || entranceItemList.isEmpty()) {
                return false;
            }
            for (SideBarEntranceItem entranceItem : entranceItemList) {
                NewMsgAlert cfgRedDot = entranceItem.getRedDot();
                Log.d("sdibarreddot", " hasGridViewNotice entranceItem = " + entranceItem);
                if (cfgRedDot != null && cfgRedDot.getIsClicked() == 0) {
                    return true;
                }
            }
        } else {
            List<SideBarItem> datas = defaultAdapter.getItems();
            if (datas == null || datas.isEmpty()) {
                return false;
            }
            for (SideBarItem entranceItem : datas) {
                NewMsgAlert cfgRedDot = entranceItem.getCfgRedDot();
                Log.d("sdibarreddot", " hasGridViewNotice entranceItem = " + entranceItem);
                if (cfgRedDot != null && cfgRedDot.getIsClicked() == 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Rebuilds a SideBarEntranceItem from the clicked row, tags its url, clears an unread red dot
     * and opens the page through jump2CfgPage. A null row does nothing.
     */
    public void handleOnItemClick(SideBarItem parent) {
        if (parent != null) {
            SideBarEntranceItem item =  new SideBarEntranceItem();
            item.setName(parent.getLabel());
            item.setId(parent.getCfgId());
            item.setRedDot(parent.getCfgRedDot());
            String url = parent.getCfgUrl();
            if (!TextUtils.isEmpty(url)) {
                boolean hasSymbol = false;
                // A trailing "#/" is removed, the parameter is added, and then "#/" is put back,
                // so the parameter lands before the fragment: "x?a=1#/" becomes
                // "x?a=1&appsflyer_uid=U#/".
                if (url.endsWith("#/")) {
                    url = url.substring(0, url.length() - 2);
                    hasSymbol = true;
                }
                String uid = "appsflyer_uid=" + AppsFlyerLib.getInstance().getAppsFlyerUID(mContext);
                // Choosing the separator: a url ending in "?" gets the parameter directly; a "?"
                // after index 1 adds "&" unless the url already ends with "&"; otherwise "?"
                // starts a new query, which includes the case of a "?" at index 0 or 1.
                if (url.endsWith("?")) {
                    url = url + uid;
                } else if (url.indexOf("?") > 1) {
                    if (url.endsWith("&")) {
                        url = url + uid;
                    } else {
                        url = url + "&" + uid;
                    }
                } else {
                    url = url + "?" + uid;
                }
                if (hasSymbol) {
                    url += "#/";
                }
            }
            item.setUrl(url);
            boolean hasClickedRedDot = false;
            NewMsgAlert cfgRedDot = item.getRedDot();
            // Only an unread dot (isClicked 0) is changed: it is set to 1, the change is
            // announced, and the status is stored by id in the red-dot table.
            if (cfgRedDot != null && cfgRedDot.getIsClicked() == 0) {
                cfgRedDot.setIsClicked(1);
                hasClickedRedDot = true;
                SidebarManager.getInstance(mContext).notifyRedPointChanged();
                SidebarManager.getInstance(mContext).updateNewMsgAlertStatus(cfgRedDot.getId(), 1, DIDIDbTables.SideBarReddotColumn.CONTENT_URI);
            }
            // Redraws only when a dot changed; defaultAdapter must be non-null at this point.
            if (hasClickedRedDot) {
                defaultAdapter.notifyDataSetChanged();
            }
            // The page opens with the rewritten url whether or not a dot was cleared.
            jump2CfgPage(item);
        }
    }

    @Override
    AbsSideBarRender createRender() {
        return new SideBarRenderImpl(this, mContext);
    }
}
