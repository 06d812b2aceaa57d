/*
 * Defines the content-provider URIs and column-name strings for a set of local tables: city
 * details, hot and saved addresses, side-bar news and red dots, menu red dots, corner icons, and
 * tab selection and ordering. Each table interface builds its CONTENT_URI from BASE_URI, "/" and
 * its TABLE_NAME, so a table's URI and its name stay tied together. Tables with the same column
 * layout share it by extending a base interface. Queries refer to columns by the string values, so
 * the values, not the constant names, are what count.
 */
package com.didi.sdk.component.search.city.db;

import android.net.Uri;

import com.didi.sdk.db.DIDIContentProvider;

public class DIDIDbTables {

    /**
     * Every CONTENT_URI below is this base plus "/" plus the table name, for example the city
     * table's URI ends in "/city_detail".
     */
    public static final String BASE_URI = "content://" + DIDIContentProvider.AUTHORITY;

    /**
     * Columns of a city's detail record: id, name, coordinates, open flags, wait time, complaint
     * info, tip texts and a close remark.
     */
    public interface CityDetail {
        /**
         * TABLE_NAME carries no modifiers but, as an interface field, is implicitly public static
         * final like the other constants.
         */
        String TABLE_NAME = "city_detail";

        public static final Uri CONTENT_URI = Uri.parse(BASE_URI + "/" + TABLE_NAME);

        public static final String CITY_ID = "city_id";
        public static final String CITY_NAME = "city_name";
        public static final String CITY_LAT = "city_lat";
        public static final String CITY_LNG = "city_lng";
        public static final String OPEN_DIDI = "open_didi";
        public static final String WAIT_TIME = "wait_time";
        public static final String COMPLAIN_INFO = "complain_info";
        public static final String TAXI_TIP = "taxi_tipe";
        public static final String TAXI_TIP_TITLE = "taxi_tip_title";

        public static final String OPEN_WANLIU = "opne_wanliu"; // 是否开通顺风车
        public static final String WANLIU_TIP = "wanliu_tipe"; // 顺风车提示语
        public static final String WANLIU_TIP_TITLE = "wanliu_tip_title"; // 顺风车提示语标题

        public static final String CLOSE_REMARK = "close_remark";
    }

    /**
     * Adds no columns of its own, so hot addresses use exactly the shared address columns and
     * differ from saved addresses only by table name and URI.
     */
    public interface HotAddressTable extends BaseAddressTable {
        String TABLE_NAME = "hot_address";
        public static final Uri CONTENT_URI = Uri.parse(BASE_URI + "/" + TABLE_NAME);
    }

    /**
     * Extends the shared address columns with key, timestamp, source tag, type, frequency and uid.
     */
    public interface AddressTable extends BaseAddressTable {
        String TABLE_NAME = "address";
        public static final Uri CONTENT_URI = Uri.parse(BASE_URI + "/" + TABLE_NAME);

        public static final String KEY = "key";
        public static final String TIMESTAMP = "timestamp";
        public static final String SRC_TAG = "srctag";
        public static final String TYPE = "type";
        public static final String FREQUENCY = "frequency";
        public static final String UID = "uid";
    }

    /**
     * Columns inherited by both address tables; changing a value here changes the column name both
     * tables use.
     */
    public interface BaseAddressTable {
        public static final String CITY_ID = "city_id";
        public static final String NAME = "name";
        public static final String ADDRESS = "address";
        public static final String DISPLAYNAME = "displayname";
        public static final String COTYPE = "cotype";
        public static final String LNG = "lng";
        public static final String LAT = "lat";
        public static final String CITY_NAME = "city_name";
    }

    /**
     * Same columns as the side-bar news table; only the table name and URI differ.
     */
    public interface SideBarReddotColumn extends BaseSideBarNewColumn {
        String TABLE_NAME = "side_bar_red_dot";
        public static final Uri CONTENT_URI = Uri.parse(BASE_URI + "/"
                + TABLE_NAME);
    }

    public interface SideBarNewsColumn extends BaseSideBarNewColumn {
        String TABLE_NAME = "side_bar_news";
        public static final Uri CONTENT_URI = Uri.parse(BASE_URI + "/"
                + TABLE_NAME);
    }

    /**
     * The time columns here are stored as "stime" and "etime", unlike the "startTime" and
     * "endTime" strings the menu tables use, so the strings can't be swapped between tables.
     */
    public interface BaseSideBarNewColumn {
        public static final String ID = "id";
        public static final String IS_CLICKED = "is_clicked";
        public static final String START_TIME = "stime";
        public static final String END_TIME = "etime";
        public static final String ENTRANCE_ID = "entrance_id";
    }

    /**
     * 一级红点管理表, 公开
     */
    public interface RedDotColumn {
        String TABLE_NAME = "red_dot";
        public static final Uri CONTENT_URI = Uri.parse(BASE_URI + "/"
                + TABLE_NAME);

        public static final String ID = "id";
        public static final String NAME = "name";
        /**
         * MENU_ID and SUBMENU_ID are camel-case strings, while IS_CLICKED uses an underscore.
         */
        public static final String MENU_ID = "menuId";
        public static final String SUBMENU_ID = "subMenuId";
        public static final String IS_CLICKED = "is_clicked";
        public static final String START_TIME = "startTime";
        public static final String END_TIME = "endTime";
    }
    /**
     * 二级回显记录管理， 公开
     */
    public interface StartUpRedDotColumn {
        String TABLE_NAME = "start_up_red_dot";
        public static final Uri CONTENT_URI = Uri.parse(BASE_URI + "/"
                + TABLE_NAME);

        public static final String ID = "id";//红点id
        public static final String MENU_ID = "menuId";//红点对应的二级菜单的id
        public static final String KEEP = "keep";//表明是否常驻
        public static final String IS_CLICKED = "is_clicked";//表明是否点击过
        public static final String START_TIME = "startTime";//有效期起始
        public static final String ICON = "icon";
        public static final String END_TIME = "endTime";//有效期结束
    }
    /**
     * 一级菜单角标, 公开
     */
    public interface CornerIconColumn {
        String TABLE_NAME = "corner_icon";
        public static final Uri CONTENT_URI = Uri.parse(BASE_URI + "/"
                + TABLE_NAME);
        /**
         * Column strings match those of the red-dot tables for id, menu id, click flag and time
         * range, plus the corner text and type.
         */
        public static final String ID = "id";
        public static final String MENU_ID = "menuId";//一级菜单id
        public static final String IS_CLICKED = "is_clicked";
        public static final String START_TIME = "startTime";
        public static final String END_TIME = "endTime";
        public static final String CORNER_TEXT = "corner_text";//角标文本
        public static final String CORNER_TYPE = "corner_type";//角标类型
    }


    /**
     * 用户选择二级默认tab记录, 公开
     */
    public interface DefaultSecondTabColumn {
        String TABLE_NAME = "second_tab_selection";
        public static final Uri CONTENT_URI = Uri.parse(BASE_URI + "/" + TABLE_NAME);
        //用户选择二级默认tab记录
        public static final String CFG_ID = "cfg_id";
        /**
         * This table stores the city id as "cityId", not the "city_id" used by the city and
         * address tables.
         */
        public static final String CITY_ID = "cityId";
        public static final String MENU_ID = "menuId";
        public static final String SECOND_SELECT_MENU_ID = "secondSelectMenuId";
        public static final String INVALIDATE = "invalidate";
    }
    /**
     * 二级tab顺序, 公开
     */
    public interface DefaultSelectTab {
        String TABLE_NAME = "default_tab_sort";
        public static final Uri CONTENT_URI = Uri.parse(BASE_URI + "/"
                + TABLE_NAME);

        /**
         * The constant is named ACTIVITY_ID but the stored column is "id".
         */
        public static final String ACTIVITY_ID = "id";
        public static final String BIZ_ID = "biz_id";
        public static final String START_TIME = "startTime";
        public static final String END_TIME = "endTime";
        public static final String HAS_SHOWN = "has_shown";
    }
}
