/*
 * A plain AlertDialog subclass with a package-private constructor that passes the context through;
 * EditUrlDialog builds its dialog from it.
 */
package com.didi.sdk.developermode;

import android.app.AlertDialog;
import android.content.Context;

import com.didi.hotpatch.Hack;

class DebugAlertDialog extends AlertDialog {
    DebugAlertDialog(Context ctx) {
        super(ctx);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
