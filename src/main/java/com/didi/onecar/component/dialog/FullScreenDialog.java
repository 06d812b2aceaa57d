/*
 * Dialog that always applies the FullScreenDialog style from resources, so callers pass only a
 * Context.
 */
package com.didi.onecar.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

import com.garmetro.guarana.R;

/**
 * 主题为全屏的Dialog
 */
public class FullScreenDialog extends Dialog {

    public FullScreenDialog(@NonNull Context context) {
        super(context, R.style.FullScreenDialog);
    }
}
