/*
 * Models the reply to a business-menu configuration request: a status pair (errno, errmsg), a
 * version string, and a nested Biz that Gson fills from the biz key. Biz holds two families of
 * settings, menuBiz* and footbar*. Each family pairs int show switches with title, icon, url and
 * tip strings. Both classes expose public fields with no accessors, so any code can read or change
 * them directly. Both override toString to print every field for logging.
 */
package com.didi.sdk.config.commonconfig.model;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 通用配置信息
 */
public class CommonBizConfig implements Serializable {
    /**
     * Lets stored copies of the outer object stay readable across builds as long as its field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 1L;
    // {"errno":0,"errmsg":"succ","version":"1433749866","biz":{"menuBizTitle":"语音洗车","menuBizIcon":"url","menuBizUrl":"url","isNewTaxiFind":0,"isShowMenuBiz":0,"isShowMenuBizCommunity":0,"menuBizCommunityTitle":"","menuBizCommunityIcon":"","menuBizCommunityUrl":"","isShowMenuBizFood":0,"menuBizFoodTitle":"","menuBizFoodIcon":"","menuBizFoodUrl":"","menuBizGameTitle":"","menuBizGameIcon":"","menuBizGameUrl":"","isShowMenuBizGame":0,"isShowFootBarFood":0,"footbarFoodTitle":"","footbarFoodTip":"","footbarFoodIcon":"","footbarFoodUrl":"","isShowFootBarGame":0,"footbarGameTitle":"","footbarGameTip":"","footbarGameIcon":"","footbarGameUrl":"","isShowFootBarTaxi":0,"footbarTaxiType":0,"footbarTaxiTipType":0,"footbarTaxiTip":"","footbarTaxiTipIcon":"","footbarTaxiTitle":"","footbarTaxiIcon":"","footbarTaxiUrl":""}}

    @SerializedName("errno")
    public int errNo;
    /**
     * Nothing here checks errno or errmsg. The sample reply above pairs errno 0 with errmsg succ,
     * so a caller should test errNo before trusting biz.
     */
    @SerializedName("errmsg")
    public String errMsg;
    /**
     * version arrives as a JSON string, as in the sample, and is kept as a String, so no numeric
     * parsing or overflow happens here.
     */
    @SerializedName("version")
    public String version;
    /**
     * Null when the reply has no biz object; toString then prints biz=null, while reading a field
     * through it would throw.
     */
    @SerializedName("biz")
    public Biz biz;

    /**
     * Gson uses this no-argument constructor to create the outer object before it assigns the
     * parsed fields.
     */
    public CommonBizConfig() {
        // never runs; only references the hotpatch class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public String toString() {
        // String concatenation turns null fields into the text null, so this never throws. Single
        // quotes around string fields keep an empty errmsg, shown as '', distinguishable from
        // null.
        return "CommonBizConfig{" +
                "errNo=" + errNo +
                ", errMsg='" + errMsg + '\'' +
                ", version='" + version + '\'' +
                ", biz=" + biz +
                '}';
    }

    /**
     * Each int here is a switch or type code read straight from JSON. A key absent from the reply
     * leaves 0, the same as an explicit 0, and each absent String stays null.
     */
    public static class Biz implements Serializable {
        /**
         * {
         * "menuBizTitle":"语音洗车",
         * "menuBizIcon":"url",
         * "menuBizUrl":"url",         //left menu
         * "isNewTaxiFind":0,          //show new taxi find menu
         * "isShowMenuBiz":0,
         * "isShowMenuBizCommunity":0,
         * "menuBizCommunityTitle":"",
         * "menuBizCommunityIcon":"",
         * "menuBizCommunityUrl":"",   //left menu
         * "isShowMenuBizFood":0,
         * "menuBizFoodTitle":"",
         * "menuBizFoodIcon":"",
         * "menuBizFoodUrl":"",        //left menu
         * "menuBizGameTitle":"",
         * "menuBizGameIcon":"",
         * "menuBizGameUrl":"",        //left menu
         * "isShowMenuBizGame":0,
         * "isShowFootBarFood":0,      //bottom bar menu
         * "footbarFoodTitle":"",
         * "footbarFoodTip":"",
         * "footbarFoodIcon":"",
         * "footbarFoodUrl":"",
         * "isShowFootBarGame":0,      //bottom bar menu
         * "footbarGameTitle":"",
         * "footbarGameTip":"",
         * "footbarGameIcon":"",
         * "footbarGameUrl":"",
         * "isShowFootBarTaxi":0,      //bottom bar taxi
         * "footbarTaxiType":0,        //bottom bar taxi button type
         * "footbarTaxiTipType":0,     //bottom bar taxi tip type
         * "footbarTaxiTip":"",
         * "footbarTaxiTipIcon":"",
         * "footbarTaxiTitle":"",
         * "footbarTaxiIcon":"",       //bottom taxi icon
         * "footbarTaxiUrl":""         //left menu
         */
        @SerializedName("menuBizTitle")
        public String menuBizTitle;
        @SerializedName("menuBizIcon")
        public String menuBizIcon;
        @SerializedName("menuBizUrl")
        public String menuBizUrl;
        @SerializedName("isNewTaxiFind")
        public int isNewTaxiFind;
        /**
         * The switches are ints, not booleans, so Gson accepts 0 and 1 from the JSON. A JSON true
         * or false in one of these keys fails to parse instead.
         */
        @SerializedName("isShowMenuBiz")
        public int isShowMenuBiz;
        @SerializedName("isShowMenuBizCommunity")
        public int isShowMenuBizCommunity;
        @SerializedName("menuBizCommunityTitle")
        public String menuBizCommunityTitle;
        @SerializedName("menuBizCommunityIcon")
        public String menuBizCommunityIcon;
        @SerializedName("menuBizCommunityUrl")
        public String menuBizCommunityUrl;
        @SerializedName("isShowMenuBizFood")
        public int isShowMenuBizFood;
        @SerializedName("menuBizFoodTitle")
        public String menuBizFoodTitle;
        @SerializedName("menuBizFoodIcon")
        public String menuBizFoodIcon;
        @SerializedName("menuBizFoodUrl")
        public String menuBizFoodUrl;
        /**
         * The game menu group lists its title, icon and url before its isShowMenuBizGame switch,
         * the reverse of the community and food groups. Only toString depends on order, and it
         * repeats this order by hand.
         */
        @SerializedName("menuBizGameTitle")
        public String menuBizGameTitle;
        @SerializedName("menuBizGameIcon")
        public String menuBizGameIcon;
        @SerializedName("menuBizGameUrl")
        public String menuBizGameUrl;
        @SerializedName("isShowMenuBizGame")
        public int isShowMenuBizGame;
        @SerializedName("isShowFootBarFood")
        public int isShowFootBarFood;
        @SerializedName("footbarFoodTitle")
        public String footbarFoodTitle;
        @SerializedName("footbarFoodTip")
        public String footbarFoodTip;
        @SerializedName("footbarFoodIcon")
        public String footbarFoodIcon;
        @SerializedName("footbarFoodUrl")
        public String footbarFoodUrl;
        @SerializedName("isShowFootBarGame")
        public int isShowFootBarGame;
        @SerializedName("footbarGameTitle")
        public String footbarGameTitle;
        @SerializedName("footbarGameTip")
        public String footbarGameTip;
        @SerializedName("footbarGameIcon")
        public String footbarGameIcon;
        @SerializedName("footbarGameUrl")
        public String footbarGameUrl;
        /**
         * isShowFootBarTaxi is a switch, while footbarTaxiType and footbarTaxiTipType below are
         * codes. No value set is enforced, so any integer the server sends is stored as is.
         */
        @SerializedName("isShowFootBarTaxi")
        public int isShowFootBarTaxi;
        @SerializedName("footbarTaxiType")
        public int footbarTaxiType;
        @SerializedName("footbarTaxiTipType")
        public int footbarTaxiTipType;
        @SerializedName("footbarTaxiTip")
        public String footbarTaxiTip;
        @SerializedName("footbarTaxiTipIcon")
        public String footbarTaxiTipIcon;
        @SerializedName("footbarTaxiTitle")
        public String footbarTaxiTitle;
        @SerializedName("footbarTaxiIcon")
        public String footbarTaxiIcon;
        @SerializedName("footbarTaxiUrl")
        public String footbarTaxiUrl;

        /**
         * Gson calls this no-argument constructor for the nested biz object too, so every field
         * starts at its Java default until the JSON overrides it.
         */
        public Biz() {
            // never runs; only references the hotpatch class
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable ignored) {
                }
            }
        }

        @Override
        public String toString() {
            // Prints all 35 Biz fields in declaration order, quoting the strings. A field added to
            // Biz must be added here by hand, or it will be missing from logs.
            return "Biz{" +
                    "menuBizTitle='" + menuBizTitle + '\'' +
                    ", menuBizIcon='" + menuBizIcon + '\'' +
                    ", menuBizUrl='" + menuBizUrl + '\'' +
                    ", isNewTaxiFind=" + isNewTaxiFind +
                    ", isShowMenuBiz=" + isShowMenuBiz +
                    ", isShowMenuBizCommunity=" + isShowMenuBizCommunity +
                    ", menuBizCommunityTitle='" + menuBizCommunityTitle + '\'' +
                    ", menuBizCommunityIcon='" + menuBizCommunityIcon + '\'' +
                    ", menuBizCommunityUrl='" + menuBizCommunityUrl + '\'' +
                    ", isShowMenuBizFood=" + isShowMenuBizFood +
                    ", menuBizFoodTitle='" + menuBizFoodTitle + '\'' +
                    ", menuBizFoodIcon='" + menuBizFoodIcon + '\'' +
                    ", menuBizFoodUrl='" + menuBizFoodUrl + '\'' +
                    ", menuBizGameTitle='" + menuBizGameTitle + '\'' +
                    ", menuBizGameIcon='" + menuBizGameIcon + '\'' +
                    ", menuBizGameUrl='" + menuBizGameUrl + '\'' +
                    ", isShowMenuBizGame=" + isShowMenuBizGame +
                    ", isShowFootBarFood=" + isShowFootBarFood +
                    ", footbarFoodTitle='" + footbarFoodTitle + '\'' +
                    ", footbarFoodTip='" + footbarFoodTip + '\'' +
                    ", footbarFoodIcon='" + footbarFoodIcon + '\'' +
                    ", footbarFoodUrl='" + footbarFoodUrl + '\'' +
                    ", isShowFootBarGame=" + isShowFootBarGame +
                    ", footbarGameTitle='" + footbarGameTitle + '\'' +
                    ", footbarGameTip='" + footbarGameTip + '\'' +
                    ", footbarGameIcon='" + footbarGameIcon + '\'' +
                    ", footbarGameUrl='" + footbarGameUrl + '\'' +
                    ", isShowFootBarTaxi=" + isShowFootBarTaxi +
                    ", footbarTaxiType=" + footbarTaxiType +
                    ", footbarTaxiTipType=" + footbarTaxiTipType +
                    ", footbarTaxiTip='" + footbarTaxiTip + '\'' +
                    ", footbarTaxiTipIcon='" + footbarTaxiTipIcon + '\'' +
                    ", footbarTaxiTitle='" + footbarTaxiTitle + '\'' +
                    ", footbarTaxiIcon='" + footbarTaxiIcon + '\'' +
                    ", footbarTaxiUrl='" + footbarTaxiUrl + '\'' +
                    '}';
        }
    }
}
