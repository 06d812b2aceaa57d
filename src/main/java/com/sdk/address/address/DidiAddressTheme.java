/*
 * Serializable theme, put into page Intents under EXTRA_THEME; it holds only a default background
 * colour.
 */
package com.sdk.address.address;

import android.graphics.Color;

import java.io.Serializable;

/**
 * 地址选择页面主题
 */

public class DidiAddressTheme implements Serializable {

    public static final String EXTRA_THEME = "extraTheme";

    /**
     * 默认背景色
     */
    public int defaultBackgroundColor = Color.parseColor("#f3f4f5");

}
