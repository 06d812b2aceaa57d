/*
 * Describes the sidebar and home-entry configuration as a tree. The response holds a Data, and
 * Data holds a SidebarSubItemBean, a Biz and a Game. Each level is created eagerly by a field
 * initialiser, so on a fresh response, chains such as getData().getBiz() need no null checks until
 * a setter or incoming data replaces a node with null. Biz and Game carry default titles, flags
 * and links, which stand whenever an object is built through its no-arg constructor and nothing
 * overrides them. The three nested classes implement Serializable.
 */
package com.didi.sdk.sidebar.http.response;

import com.didi.hotpatch.Hack;
import com.didi.sdk.push.http.BaseObject;
import com.didi.sdk.sidebar.adapter.SidebarSubItemBean;

import java.io.Serializable;

/**
 * 侧边栏菜单配置
 */
public class MenuConfigResponse extends BaseObject {

    /**
     * Starts as an empty Data rather than null, so getData() returns a usable object on a fresh
     * response. After setData(null), it returns null.
     */
    private Data data = new Data();

    /**
     * Only field initialisers run here. Boolean.FALSE unboxes to false, so the guarded print never
     * executes.
     */
    public MenuConfigResponse() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public Data getData() {
        return data;
    }

    /**
     * Replaces the whole tree at once: the previous Data is dropped, not merged with the new one.
     */
    public void setData(Data data) {
        this.data = data;
    }

    /**
     * 首页入口配置
     */
    public static class Biz implements Serializable {

        /**
         * 主入口配置-生效日期：开始时间
         */
        private String startTime = null;
        /**
         * 主入口配置-生效日期：结束时间
         */
        private String endTime = null;
        /**
         * 主入口配置-是否显示
         */
        private int isShowMenuBiz = 1;
        /**
         * 主入口配置-文案
         */
        private String menuBizTitle = "发现";
        /**
         * 主入口配置-icon
         */
        private String menuBizIcon = "";
        /**
         * 主入口配置-h5链接
         */
        private String menuBizUrl = null;
        /**
         * 主入口配置-是否显示美食
         */
        private int isShowMenuBizFood = 0;
        /**
         * 主入口配置-文案-美食
         */
        private String menuBizFoodTitle = "吃货专车";
        /**
         * 主入口配置-图标-美食
         */
        private String menuBizFoodIcon = "";
        /**
         * 主入口配置-h5链接- 美食
         */
        private String menuBizFoodUrl = "";
        /**
         * 主入口配置-是否显示社区
         */
        private int isShowMenuBizCommunity = 0;
        /**
         * 主入口配置-文案-社区
         */
        private String menuBizCommunityTitle = "社区";
        /**
         * 主入口配置-图标-社区
         */
        private String menuBizCommunityIcon = "";
        /**
         * 主入口配置-h5链接-社区
         */
        private String menuBizCommunityUrl = "";
        /**
         * 主入口配置-是否显示游戏
         */
        private int isShowMenuBizGame = 1;
        /**
         * These are the title, icon and link of the game entry in the main menu. The title
         * defaults to 游戏中心, and the icon and link default to empty strings, not null.
         */
        private String menuBizGameTitle = "游戏中心";
        private String menuBizGameIcon = "";
        private String menuBizGameUrl = "";


        /**
         * 九宫格入口配置-显示美食
         */
        private int isShowFootBarFood = 0;
        // 美食
        private String footbarFoodTitle = "美食";
        /**
         * Grid food tip, defaulting to 免车费. footbarFoodIcon and footbarFoodUrl default to empty
         * strings, so they are never null unless a setter stores null.
         */
        private String footbarFoodTip = "免车费";
        private String footbarFoodIcon = "";
        private String footbarFoodUrl = "";

        /**
         * 游戏配置
         */
        //显示游戏
        private int isShowFootBarGame = 1;
        // 游戏title
        private String footbarGameTitle = "游戏";
        // 游戏弹出tips
        private String footbarGameTip = "";
        // 游戏Icon
        private String footbarGameIcon = "";
        // 游戏url
        private String footbarGameUrl = "";


        /**
         * 快车配置
         */
        private int isShowFootBarTaxi = 1;
        // 快车入口红点
        private int footbarTaxiType = 0;
        // 快车入口标签标识
        private int footbarTaxiTipType = 0;
        // 快车入口标签文案
        private String footbarTaxiTip = "";
        // 快车入口标签图
        private String footbarTaxiTipIcon = "";
        // 快车入口文案
        private String footbarTaxiTitle = "发现";
        // 快车入口图标
        private String footbarTaxiIcon = "";
        // 快车入口链接
        private String footbarTaxiUrl = "";
        /**
         * 附近配置
         */
        private int isNewTaxiFind = 0;

        /**
         * Defaults are mixed. startTime, endTime and menuBizUrl start null, while the other text
         * fields start empty or preset, so a caller testing for a missing value has to handle both
         * null and empty. Flags default to 1 for the main menu entry, the menu game entry, and the
         * grid game and taxi entries. They default to 0 for food, community, isNewTaxiFind and the
         * two taxi type codes. The Boolean.FALSE guard never runs.
         */
        public Biz() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        /**
         * Start and end times are kept as raw strings, and nothing in this class parses them or
         * compares them.
         */
        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        /**
         * An int flag with default 1. Any number that arrives is stored and returned unchanged,
         * with no restriction to 0 or 1.
         */
        public int getIsShowMenuBiz() {
            return isShowMenuBiz;
        }

        public void setIsShowMenuBiz(int isShowMenuBiz) {
            this.isShowMenuBiz = isShowMenuBiz;
        }

        public String getMenuBizTitle() {
            return menuBizTitle;
        }

        /**
         * Stores any value, including null or an empty string, in place of the default 发现.
         */
        public void setMenuBizTitle(String menuBizTitle) {
            this.menuBizTitle = menuBizTitle;
        }

        public String getMenuBizIcon() {
            return menuBizIcon;
        }

        public void setMenuBizIcon(String menuBizIcon) {
            this.menuBizIcon = menuBizIcon;
        }

        /**
         * Returns null, not an empty string, until a URL is set. The food, community and game
         * links instead start empty.
         */
        public String getMenuBizUrl() {
            return menuBizUrl;
        }

        public void setMenuBizUrl(String menuBizUrl) {
            this.menuBizUrl = menuBizUrl;
        }

        /**
         * The food entry in the main menu defaults to 0, unlike the main entry and the game entry,
         * which default to 1.
         */
        public int getIsShowMenuBizFood() {
            return isShowMenuBizFood;
        }

        public void setIsShowMenuBizFood(int isShowMenuBizFood) {
            this.isShowMenuBizFood = isShowMenuBizFood;
        }

        public String getMenuBizFoodTitle() {
            return menuBizFoodTitle;
        }

        public void setMenuBizFoodTitle(String menuBizFoodTitle) {
            this.menuBizFoodTitle = menuBizFoodTitle;
        }

        public String getMenuBizFoodIcon() {
            return menuBizFoodIcon;
        }

        public void setMenuBizFoodIcon(String menuBizFoodIcon) {
            this.menuBizFoodIcon = menuBizFoodIcon;
        }

        public String getMenuBizFoodUrl() {
            return menuBizFoodUrl;
        }

        public void setMenuBizFoodUrl(String menuBizFoodUrl) {
            this.menuBizFoodUrl = menuBizFoodUrl;
        }

        /**
         * The community entry flag defaults to 0 and is returned exactly as stored.
         */
        public int getIsShowMenuBizCommunity() {
            return isShowMenuBizCommunity;
        }

        public void setIsShowMenuBizCommunity(int isShowMenuBizCommunity) {
            this.isShowMenuBizCommunity = isShowMenuBizCommunity;
        }

        public String getMenuBizCommunityTitle() {
            return menuBizCommunityTitle;
        }

        public void setMenuBizCommunityTitle(String menuBizCommunityTitle) {
            this.menuBizCommunityTitle = menuBizCommunityTitle;
        }

        public String getMenuBizCommunityIcon() {
            return menuBizCommunityIcon;
        }

        public void setMenuBizCommunityIcon(String menuBizCommunityIcon) {
            this.menuBizCommunityIcon = menuBizCommunityIcon;
        }

        public String getMenuBizCommunityUrl() {
            return menuBizCommunityUrl;
        }

        public void setMenuBizCommunityUrl(String menuBizCommunityUrl) {
            this.menuBizCommunityUrl = menuBizCommunityUrl;
        }

        /**
         * The menu game flag defaults to 1, independently of Game.menuShowGame, which has its own
         * default.
         */
        public int getIsShowMenuBizGame() {
            return isShowMenuBizGame;
        }

        public void setIsShowMenuBizGame(int isShowMenuBizGame) {
            this.isShowMenuBizGame = isShowMenuBizGame;
        }

        public String getMenuBizGameTitle() {
            return menuBizGameTitle;
        }

        public void setMenuBizGameTitle(String menuBizGameTitle) {
            this.menuBizGameTitle = menuBizGameTitle;
        }

        public String getMenuBizGameIcon() {
            return menuBizGameIcon;
        }

        public void setMenuBizGameIcon(String menuBizGameIcon) {
            this.menuBizGameIcon = menuBizGameIcon;
        }

        public String getMenuBizGameUrl() {
            return menuBizGameUrl;
        }

        public void setMenuBizGameUrl(String menuBizGameUrl) {
            this.menuBizGameUrl = menuBizGameUrl;
        }

        /**
         * The grid food flag defaults to 0, unlike the grid game and taxi flags, which default to
         * 1.
         */
        public int getIsShowFootBarFood() {
            return isShowFootBarFood;
        }

        public void setIsShowFootBarFood(int isShowFootBarFood) {
            this.isShowFootBarFood = isShowFootBarFood;
        }

        public String getFootbarFoodTitle() {
            return footbarFoodTitle;
        }

        public void setFootbarFoodTitle(String footbarFoodTitle) {
            this.footbarFoodTitle = footbarFoodTitle;
        }

        public String getFootbarFoodTip() {
            return footbarFoodTip;
        }

        public void setFootbarFoodTip(String footbarFoodTip) {
            this.footbarFoodTip = footbarFoodTip;
        }

        public String getFootbarFoodIcon() {
            return footbarFoodIcon;
        }

        public void setFootbarFoodIcon(String footbarFoodIcon) {
            this.footbarFoodIcon = footbarFoodIcon;
        }

        public String getFootbarFoodUrl() {
            return footbarFoodUrl;
        }

        public void setFootbarFoodUrl(String footbarFoodUrl) {
            this.footbarFoodUrl = footbarFoodUrl;
        }

        public int getIsShowFootBarGame() {
            return isShowFootBarGame;
        }

        public void setIsShowFootBarGame(int isShowFootBarGame) {
            this.isShowFootBarGame = isShowFootBarGame;
        }

        public String getFootbarGameTitle() {
            return footbarGameTitle;
        }

        public void setFootbarGameTitle(String footbarGameTitle) {
            this.footbarGameTitle = footbarGameTitle;
        }

        public String getFootbarGameTip() {
            return footbarGameTip;
        }

        public void setFootbarGameTip(String footbarGameTip) {
            this.footbarGameTip = footbarGameTip;
        }

        public String getFootbarGameIcon() {
            return footbarGameIcon;
        }

        public void setFootbarGameIcon(String footbarGameIcon) {
            this.footbarGameIcon = footbarGameIcon;
        }

        public String getFootbarGameUrl() {
            return footbarGameUrl;
        }

        public void setFootbarGameUrl(String footbarGameUrl) {
            this.footbarGameUrl = footbarGameUrl;
        }

        public int getIsShowFootBarTaxi() {
            return isShowFootBarTaxi;
        }

        public void setIsShowFootBarTaxi(int isShowFootBarTaxi) {
            this.isShowFootBarTaxi = isShowFootBarTaxi;
        }

        /**
         * footbarTaxiType and footbarTaxiTipType are int codes that default to 0. This class only
         * stores and returns them, with no mapping to any meaning.
         */
        public int getFootbarTaxiType() {
            return footbarTaxiType;
        }

        public void setFootbarTaxiType(int footbarTaxiType) {
            this.footbarTaxiType = footbarTaxiType;
        }

        public int getFootbarTaxiTipType() {
            return footbarTaxiTipType;
        }

        public void setFootbarTaxiTipType(int footbarTaxiTipType) {
            this.footbarTaxiTipType = footbarTaxiTipType;
        }

        public String getFootbarTaxiTip() {
            return footbarTaxiTip;
        }

        public void setFootbarTaxiTip(String footbarTaxiTip) {
            this.footbarTaxiTip = footbarTaxiTip;
        }

        public String getFootbarTaxiTipIcon() {
            return footbarTaxiTipIcon;
        }

        public void setFootbarTaxiTipIcon(String footbarTaxiTipIcon) {
            this.footbarTaxiTipIcon = footbarTaxiTipIcon;
        }

        /**
         * Defaults to 发现, like menuBizTitle, but the two are separate fields, so changing one
         * leaves the other as it was.
         */
        public String getFootbarTaxiTitle() {
            return footbarTaxiTitle;
        }

        public void setFootbarTaxiTitle(String footbarTaxiTitle) {
            this.footbarTaxiTitle = footbarTaxiTitle;
        }

        public String getFootbarTaxiIcon() {
            return footbarTaxiIcon;
        }

        public void setFootbarTaxiIcon(String footbarTaxiIcon) {
            this.footbarTaxiIcon = footbarTaxiIcon;
        }

        public String getFootbarTaxiUrl() {
            return footbarTaxiUrl;
        }

        public void setFootbarTaxiUrl(String footbarTaxiUrl) {
            this.footbarTaxiUrl = footbarTaxiUrl;
        }

        /**
         * Returns isNewTaxiFind, which defaults to 0 and is kept without any checks.
         */
        public int getIsNewTaxiFind() {
            return isNewTaxiFind;
        }

        public void setIsNewTaxiFind(int isNewTaxiFind) {
            this.isNewTaxiFind = isNewTaxiFind;
        }
    }

    /**
     * Game entry settings. The fields show, isGame, showType and menuShowGame default to 1 and
     * footbarShowType defaults to 0. title, androidIcon and h5Url start null, and gameId starts as
     * an empty string.
     */
    public static class Game implements Serializable {
        /**
         * 游戏编号，预留字段
         */
        private String gameId = "";
        /**
         * 是否展示游戏tab,1展示 0不展示, 不返回值默认是1
         */
        private int show = 1;

        /**
         * These three start null rather than empty, so readers must expect null when they were
         * never set.
         */
        private String title = null;
        private String androidIcon = null;
        private String h5Url = null;
        /**
         * Defaults to 1 and is stored without range checks, like the other int switches in this
         * class.
         */
        private int isGame = 1;

        /**
         * 游戏是否独立展示(包括侧边栏游戏入口和首页游戏入口)
         */
        private int showType = 1;
        /**
         * 九宫格位置显示入口类型
         */
        private int footbarShowType = 0;

        /**
         * Default grid tip text, which stays in place until footbarShowTips is replaced.
         */
        private String footbarShowTips = "抢券";
        /**
         * 侧边栏入口显示游戏
         * 0.不显示
         * 1.显示
         */
        private int menuShowGame = 1;

        /**
         * Defaults to 游戏中心, the same text as Biz.menuBizGameTitle, but the two fields are
         * independent.
         */
        private String menuText = "游戏中心";

        /**
         * Field defaults apply on every construction, and the Boolean.FALSE branch is never taken.
         */
        public Game() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public String getGameId() {
            return gameId;
        }

        public void setGameId(String gameId) {
            this.gameId = gameId;
        }

        /**
         * Returns 1 when show was never set. Any other number is passed through unchanged.
         */
        public int getShow() {
            return show;
        }

        public void setShow(int show) {
            this.show = show;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAndroidIcon() {
            return androidIcon;
        }

        public void setAndroidIcon(String androidIcon) {
            this.androidIcon = androidIcon;
        }

        public String getH5Url() {
            return h5Url;
        }

        public void setH5Url(String h5Url) {
            this.h5Url = h5Url;
        }

        public int getIsGame() {
            return isGame;
        }

        public void setIsGame(int isGame) {
            this.isGame = isGame;
        }

        /**
         * showType defaults to 1, and nothing here maps its number to a layout.
         */
        public int getShowType() {
            return showType;
        }

        public void setShowType(int showType) {
            this.showType = showType;
        }

        public int getFootbarShowType() {
            return footbarShowType;
        }

        public void setFootbarShowType(int footbarShowType) {
            this.footbarShowType = footbarShowType;
        }

        public String getFootbarShowTips() {
            return footbarShowTips;
        }

        public void setFootbarShowTips(String footbarShowTips) {
            this.footbarShowTips = footbarShowTips;
        }

        /**
         * Values other than 0 or 1 are stored and returned as they are.
         */
        public int getMenuShowGame() {
            return menuShowGame;
        }

        public void setMenuShowGame(int menuShowGame) {
            this.menuShowGame = menuShowGame;
        }

        public String getMenuText() {
            return menuText;
        }

        public void setMenuText(String menuText) {
            this.menuText = menuText;
        }
    }

    /**
     * 侧边栏和首页入口配置
     */
    public static class Data implements Serializable {

        /**
         * 侧边栏配置
         */
        private SidebarSubItemBean config = new SidebarSubItemBean();

        /**
         * 首页入口配置
         */
        private Biz biz = new Biz();


        /**
         * 游戏配置
         */
        private Game game = new Game();

        /**
         * config, biz and game are all created at construction, so a new Data holds no null node.
         * The Boolean.FALSE branch never runs.
         */
        public Data() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        /**
         * Returns the live object rather than a copy, so changes made through it affect this Data.
         */
        public SidebarSubItemBean getConfig() {
            return config;
        }

        /**
         * Accepts null, after which getConfig() returns null and any chained call on it throws
         * NullPointerException.
         */
        public void setConfig(SidebarSubItemBean config) {
            this.config = config;
        }

        public Biz getBiz() {
            return biz;
        }

        /**
         * Replaces the default Biz entirely, so no field of the old one carries over.
         */
        public void setBiz(Biz biz) {
            this.biz = biz;
        }

        public Game getGame() {
            return game;
        }

        /**
         * Works like setBiz for the game node: the new Game, or null, replaces the old one whole.
         */
        public void setGame(Game game) {
            this.game = game;
        }
    }

}
