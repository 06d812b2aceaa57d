/*
 * Static shortcut that returns a new AlertDialogFragment.Builder for the given Context.
 */
package com.didi.onecar.util;

import android.content.Context;

import com.didi.sdk.view.dialog.AlertDialogFragment;

public class AlertDialogHelper {


    public static AlertDialogFragment.Builder createBuilder(Context context) {
        return new AlertDialogFragment.Builder(context);
    }

}
