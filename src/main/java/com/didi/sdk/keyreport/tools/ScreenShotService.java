/*
 * Captures the activity's window by drawing its decor view into a bitmap and saving it as a PNG in
 * the report folder. takeScreenshot always does the work on the main thread, running it at once
 * when already there and posting it otherwise, then hands the result to the callback on that
 * thread. Each shot is a new file named by the time.
 */
package com.didi.sdk.keyreport.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a screenshot of the activity's window into the report folder; the callback gets the
 * picture's file URI, or null when it could not be taken.
 */
public class ScreenShotService {
    private final Activity activity;

    public interface ScreenshotCallback {
        void onScreenshotTaken(Uri uri);
    }

    public ScreenShotService(Activity activity) {
        this.activity = activity;
    }

    public void takeScreenshot(final ScreenshotCallback callback) {
        Runnable shoot = new Runnable() {
            @Override
            public void run() {
                Uri uri = shoot();
                if (callback != null) {
                    callback.onScreenshotTaken(uri);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            shoot.run();
        } else {
            new Handler(Looper.getMainLooper()).post(shoot);
        }
    }

    private Uri shoot() {
        if (CommonUtil.invalidActivity(activity)) {
            return null;
        }
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth();
        int height = root.getHeight();
        // A window not yet laid out has zero size, and createBitmap would throw on it, so that
        // case gives null instead.
        if (width <= 0 || height <= 0) {
            LogUtils.e(LogUtils.TAG, "no window to shoot");
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Only the activity's own view tree is drawn, at the window's full size in ARGB_8888, so a
        // 1080x2340 window takes about 10 MB while it is held.
        root.draw(new Canvas(bitmap));
        File file = new File(CommonUtil.reportDir(activity), "screenshot_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return null;
            }
            return Uri.fromFile(file);
        } catch (IOException e) {
            LogUtils.e(LogUtils.TAG, e, "screenshot not written");
            return null;
        } finally {
            // The bitmap is recycled on every path once written, so the file is the only copy left
            // after the call.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // closed already
                }
            }
        }
    }
}
