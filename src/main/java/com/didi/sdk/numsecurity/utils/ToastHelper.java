/*
 * Shows a short Android toast with the given text, but only when a context is passed and the
 * static isShow flag is true.
 */
package com.didi.sdk.numsecurity.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 弹出式提示工具类
 */
public class ToastHelper {
	private static boolean isShow = false;

	public static void show(Context context, String msg) {
		if (context != null && isShow) {
		    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

}
