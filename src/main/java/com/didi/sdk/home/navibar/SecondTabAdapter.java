/*
 * Feeds a TabIndicator from a list of tab item entries. Each title, icon, icon URL and red-dot
 * lookup fetches the entry at an index through getItemInfo. Each lookup returns null when there is
 * no list, no entry or no value. With no list set, the adapter reports zero tabs.
 */
package com.didi.sdk.home.navibar;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.didi.hotpatch.Hack;
import com.didi.passenger.sdk.R;
import com.didi.sdk.util.TextUtil;

import java.util.List;

public class SecondTabAdapter extends TabIndicator.TabAdapter {

    private List<TabInfo.TabItemInfo> data;
    private Context context;

    public SecondTabAdapter(Context context) {
        this.context = context;
        // 热修复插桩占位，不会执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public void setData(List<TabInfo.TabItemInfo> modelList) {
        // Keeps the caller's list reference, so later changes to that list show through getCount
        // and the getters.
        this.data = modelList;
    }

    public TabInfo.TabItemInfo getItemInfo(int index) {
        if (this.data != null && data != null) {
            // There is no range check, so the index must lie in 0..getCount()-1; otherwise
            // List.get throws IndexOutOfBoundsException.
            return data.get(index);
        }
        return null;
    }

    @Override
    public int getCount() {
        if (this.data != null && data != null) {
            return data.size();
        }
        return 0;
    }

    @Override
    public CharSequence getTitle(int index) {
        TabInfo.TabItemInfo itemInfo = getItemInfo(index);
        return itemInfo != null ? itemInfo.getName() : null;
    }

    @Override
    public Drawable getIconResId(int index) {
        TabInfo.TabItemInfo itemInfo = getItemInfo(index);
        // A resource id of 0 means no local icon. A failed lookup is printed and treated as no
        // icon.
        if (itemInfo != null && itemInfo.getGrayIcon() != 0 ) {
            try {
                return context.getResources().getDrawable(itemInfo.getGrayIcon());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public Drawable getLightIconResId(int index) {
        TabInfo.TabItemInfo itemInfo = getItemInfo(index);
        if (itemInfo != null && itemInfo.getIcon() != 0 ) {
            try {
                return context.getResources().getDrawable(itemInfo.getIcon());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public String getGrayIconUrl(int index) {
        TabInfo.TabItemInfo itemInfo = getItemInfo(index);
        // A null or empty URL counts as absent and comes back as null.
        if (itemInfo != null && !TextUtil.isEmpty(itemInfo.getGrayIconUrl())) {
            return itemInfo.getGrayIconUrl();
        }
        return null;
    }

    @Override
    public String getLightIconUrl(int index) {
        TabInfo.TabItemInfo itemInfo = getItemInfo(index);
        if (itemInfo != null && !TextUtil.isEmpty(itemInfo.getGrayIconUrl())) {
            return itemInfo.getLightIconUrl();
        }
        return null;
    }

    @Override
    public Drawable getHintImgId(int index) {
        TabInfo.TabItemInfo itemInfo = getItemInfo(index);
        // Any value other than -1 shows the shared red dot drawable.
        if (itemInfo != null && itemInfo.isShowRedDot() != -1L) {
            return context.getResources().getDrawable(R.drawable.redpoint_icon);
        }
        return null;
    }
}
