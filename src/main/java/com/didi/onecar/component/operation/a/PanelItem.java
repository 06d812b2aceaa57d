/*
 * Operation panel entries. Each entry has an integer type id, a title and mutable selected and
 * enabled flags. The title is given either as a string resource or as literal text. Shared static
 * entries cover each defined type except 11 and 12.
 */
package com.didi.onecar.component.operation.a;

import android.support.annotation.StringRes;

import com.garmetro.guarana.R;

/**
 * 操作面板条目
 */
public class PanelItem {

    /**
     * Type ids run from 1 to 13 with no duplicates.
     */
    public static final int TYPE_HELP = 1;
    public static final int TYPE_EMERGENCY = 2;
    public static final int TYPE_CANCEL = 3;
    public static final int TYPE_SHARE = 4;
    public static final int TYPE_TIPS = 5;
    public static final int TYPE_TRANSLATE = 6;
    public static final int TYPE_COMPLAIN = 7;
    public static final int TYPE_CANCEL_TRIP = 8;
    public static final int TYPE_TRIP_PREFERENCE = 9;
    public static final int TYPE_ONE_KEY_REPORT = 10;
    public static final int TYPE_RESERVED_11 = 11;
    public static final int TYPE_RESERVED_12 = 12;

    public static final int TYPE_PIN = 13;

    /**
     * Not final, unlike the title fields, so an entry's type can be reassigned after construction.
     */
    public int itemId;

    @StringRes
    public final int titleRes;

    public final CharSequence title;

    /**
     * The shared static entries are single instances, so setting these flags on one of them
     * changes it for every holder of that constant.
     */
    public boolean selectedFlag;
    public boolean enabledFlag;

    // 帮助
    public static final PanelItem HELP_ITEM = new PanelItem(TYPE_HELP, R.string.oc_operation_panel_help);

    // 紧急
    public static final PanelItem EMERGENCY_ITEM = new PanelItem(TYPE_EMERGENCY, R.string.oc_operation_panel_emergency);

    // 取消
    public static final PanelItem CANCEL_ITEM = new PanelItem(TYPE_CANCEL, R.string.oc_operation_panel_cancel);

    // 分享
    public static final PanelItem SHARE_ITEM = new PanelItem(TYPE_SHARE, R.string.oc_operation_panel_share);

    // 提示
    public static final PanelItem TIPS_ITEM = new PanelItem(TYPE_TIPS, R.string.oc_operation_panel_tips);

    // 翻译
    public static final PanelItem TRANSLATE_ITEM = new PanelItem(TYPE_TRANSLATE, R.string.oc_operation_panel_translate);

    // 投诉
    public static final PanelItem COMPLAIN_ITEM = new PanelItem(TYPE_COMPLAIN, R.string.oc_operation_panel_complain);

    // 取消出行
    public static final PanelItem CANCEL_TRIP_ITEM = new PanelItem(TYPE_CANCEL_TRIP, R.string.oc_operation_panel_cancel_trip);

    // 出行偏好
    public static final PanelItem TRIP_PREFERENCE_ITEM = new PanelItem(TYPE_TRIP_PREFERENCE, R.string.oc_operation_panel_trip_preference);

    // 一键上报
    public static final PanelItem ONE_KEY_REPORT_ITEM = new PanelItem(TYPE_ONE_KEY_REPORT, R.string.oc_operation_panel_one_key_report);

    public static final PanelItem PIN_ITEM = new PanelItem(TYPE_PIN, R.string.oc_operation_panel_pin);

    /**
     * Resource form. It sets title to an empty string, while the text form leaves titleRes at 0,
     * so a zero titleRes marks an entry built from literal text.
     */
    public PanelItem(int itemId, @StringRes int titleRes) {
        this.itemId = itemId;
        this.titleRes = titleRes;
        this.title = "";
    }

    /**
     * Text form for titles that have no string resource.
     */
    public PanelItem(int itemId, CharSequence title) {
        this.itemId = itemId;
        this.title = title;
        this.titleRes = 0;
    }


}
