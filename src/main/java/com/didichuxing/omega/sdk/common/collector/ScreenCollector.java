/*
 * Reports the default display's size in pixels and caches it in static fields, so the
 * WindowManager lookup and measurement happen once per process. init must be given a Context
 * before the first size query, because the display is obtained through that Context. getScreenSize
 * formats the cached pair as a "WxH" string.
 */
package com.didichuxing.omega.sdk.common.collector;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.didi.hotpatch.Hack;
import com.didichuxing.omega.sdk.common.utils.CommonUtil;

@SuppressLint("NewApi")
public class ScreenCollector {
    private static Context mContext;
    private static Display mDisplay;
    private static int mX;
    private static int mY;

    public ScreenCollector() {
        // never runs; keeps a reference to the hotpatch Hack class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable t) {
            }
        }
    }

    public static void init(Context context) {
        mContext = context;
    }

    public static int[] getScreenSizeInt() {
        // A zero width is treated as "not yet measured", so if no display was obtained, the next
        // call tries again.
        if (ScreenCollector.mX == 0) {
            if (ScreenCollector.mDisplay == null) {
                ScreenCollector.mDisplay = ((WindowManager) ScreenCollector.mContext
                        .getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay();
            }
            if (ScreenCollector.mDisplay != null) {
                Point point = new Point();
                // Display.getSize only exists from API 13, so older levels use the deprecated
                // getWidth and getHeight.
                if (CommonUtil.getAPILevel() < 13) {
                    point.set(mDisplay.getWidth(), mDisplay.getHeight());
                } else {
                    mDisplay.getSize(point);
                }
                mX = point.x;
                mY = point.y;
            }
        }
        return new int[] { mX, mY };
    }

    public static String getScreenSize() {
        int[] sizeInt = ScreenCollector.getScreenSizeInt();
        // For example, {1080, 1920} becomes "1080x1920", and an unmeasured screen gives "0x0".
        return sizeInt[0] + "x" + sizeInt[1];
    }

}
