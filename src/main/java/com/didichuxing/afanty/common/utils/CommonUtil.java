/*
 * Provides static helpers for the device API level, a readable byte size and a short toast on the
 * application from SwarmUtil.
 */
package com.didichuxing.afanty.common.utils;

import android.os.Build;
import android.widget.Toast;

import com.didi.hotpatch.Hack;
import com.didichuxing.omega.sdk.feedback.util.SwarmUtil;

public class CommonUtil {

    public CommonUtil() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static int getAPILevel() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * Uses decimal units and truncates to one decimal. For example, 1234567 gives
     * 1234567/100000=12, then 12/10f=1.2, so "1.2M". Exactly 1000 gives "1.0K", 999 gives "999B",
     * and negative sizes end in "B".
     */
    public static String bytes4Human(long size) {
        if (size / 1000000000 > 0) {
            return (size / 100000000) / 10f + "G";
        } else if (size / 1000000 > 0) {
            return (size / 100000) / 10f + "M";
        } else if (size / 1000 > 0) {
            return (size / 100) / 10f + "K";
        } else {
            return size + "B";
        }
    }

    public static void toast_send_error(final String msg) {
        // Toast.makeText needs a Looper on the calling thread, so call this from the main thread
        // or another looper thread.
        Toast.makeText(SwarmUtil.getApplication(), msg, Toast.LENGTH_SHORT).show();
    }
}
