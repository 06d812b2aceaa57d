/*
 * Holds the event name string shared for banner page size changes.
 */
package com.didi.onecar.component.banner;

/**
 * 下方业务气泡常量
 */
public class BannerConstants {

    public final static String PAGE_SIZE_CHANGE_EVENT = "ddrive_roll_page_size_change";
}
