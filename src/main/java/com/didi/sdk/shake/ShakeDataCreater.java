/*
 * Builds the rows of the shake menu: a feedback row only when a remote toggle allows it, then an
 * online-help row and an alarm row, each with a localized name and an icon. The id constants are
 * what the dialog later matches on to start the action for a tapped row, so the list holds two or
 * three items in that fixed order.
 */
package com.didi.sdk.shake;

import android.content.Context;

import com.didi.passenger.sdk.R;
import com.didichuxing.apollo.sdk.Apollo;

import java.util.ArrayList;
import java.util.List;

public class ShakeDataCreater {
    public static final int  FEEDBACK_ITEM=0;
    public static final int  ONLINE_HELP=1;
    public static final int  ONEALARM_ITEM=2;

    /**
     * Holds one row. The id is one of the three constants above, and the name is already resolved
     * from string resources.
     */
    public static class ShakeItem{
        public int id;
        public String name;
        public int iconResId;

    }

    public static List<ShakeItem> getShakeData(Context context){
        List<ShakeItem> shakeDatas = new ArrayList<>();
        // The toggle is read on every call, so the feedback row can appear or vanish between one
        // opening of the menu and the next.
        boolean value = Apollo.getToggle("VOC-OmegaSDK").allow();
        if(value){
            ShakeDataCreater.ShakeItem item = new ShakeDataCreater.ShakeItem();
            item.id = FEEDBACK_ITEM;
            item.name = context.getString(R.string.feed_back);
            item.iconResId = R.drawable.police_more_icon_bug;
            shakeDatas.add(item);
        }

        ShakeDataCreater.ShakeItem item = new ShakeDataCreater.ShakeItem();
        item.id = ONLINE_HELP;
        item.name = context.getString(R.string.online_help);
        item.iconResId = R.drawable.police_more_icon_service;
        shakeDatas.add(item);

        ShakeDataCreater.ShakeItem alarmItem = new ShakeDataCreater.ShakeItem();
        alarmItem.id = ONEALARM_ITEM;
        alarmItem.name = context.getString(R.string.one_alarm);
        alarmItem.iconResId = R.drawable.police_more_icon_police;
        shakeDatas.add(alarmItem);
        return shakeDatas;
    }
}
