/*
 * Base fields shared by every notification params type, plus the highlight colour and small font
 * size that the subclasses' span setters apply.
 */
package com.didichuxing.onenotification.entity;

import android.content.Intent;

/**
 * 通知内容，这个是最基类， 具体的通知需要的params都需要继承NotifyParams
 *
 */
public class NotifyParams {

    /**
     * 标记，设置通知的方式
     */
    public int flags = -1;

    public String tickerText;

    public Intent pendingIntent = null;

    /**
     * 高亮部分 颜色
     */
    public static final int CONTENT_HEIGTH_COLOR = 0xFFFC9153;

    /**
     * 字号的大小
     */
    public static final int HEIGTH_SIZE = 10;

}
