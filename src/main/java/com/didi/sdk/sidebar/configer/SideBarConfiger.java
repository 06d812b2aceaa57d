package com.didi.sdk.sidebar.configer;

/**
 * The side bar's settings kept by SideBarConfigeSpManager: each constant's name is its preference
 * key and it carries the value read while nothing is stored (booleans as "1" or "0").
 */
public enum SideBarConfiger implements Configer {
    /** version of the stored settings; below 1 the old red points are migrated */
    CONFIG_VERSION("0"),
    /** the home shows the "more" animation once, on the first use */
    IS_FIRST_USE("1"),

    // switches of the settings page
    SoundsSwitch("1"),
    ShakeSwitch("1"),
    RoadConditionSwitch("0"),
    NOTICATION_SHAKE_STATE("1"),
    /** the account page offers changing the phone number */
    ChangeCellSwitch("1"),
    /** car camera monitoring: 1 on, 2 off, 0 not known yet */
    CAR_CAMERA_STATE("0"),

    // red points
    /** the wallet's voucher red point: 1 on, 2 off */
    vocherRedPoint("0"),
    HistoryRecordHasNewUnReadIm("0"),
    MessageHasNew("0"),
    OLD_invite_red_point("0"),
    OLD_game_show_redpoint("0"),
    Red_invite_red_point(""),
    inviteItemVersion(""),
    GAME_game_id(""),
    GAME_game_id_local(""),

    // update check
    LAST_SHOW_UPDATA("0"),
    UPDATECONFIG_EXPUER("0"),

    // business entries of the side bar
    BIZ_MY_ORDER_IS_OPEN("1"),
    BIZ_InviteSwitchUrl(""),
    BIZ_isNewTaxiFind("0"),
    BIZ_menuBizUrl(""),
    BIZ_menuBizTitle(""),
    BIZ_isShowMenuBizCommunity("0"),
    BIZ_MenuBizCommunityUrl(""),
    BIZ_MenuBizCommunityTitle(""),
    BIZ_isShowMenuBizFood("0"),
    BIZ_MenuBizFoodUrl(""),
    BIZ_food_title("");

    private final String defaultValue;

    SideBarConfiger(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public String getName() {
        return name();
    }

    @Override
    public String getDefaultValue() {
        return defaultValue;
    }
}
