package com.garmetro.guarana.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Small UI helpers of the business.
 */
public class UiHelper {

    /**
     * Shows msg as a short toast; a null context or an empty message shows nothing.
     */
    public static void showTip(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
