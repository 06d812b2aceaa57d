/*
 * Detects screenshots by watching the external images in the media store while an activity is
 * resumed, then shows a feedback notice. startMonitor hooks lifecycle callbacks that register the
 * observer on resume and unregister it on pause. On each change, the observer checks a remote
 * toggle, the locale and the login state. It then queries the changed image, or the newest images,
 * and passes the cursor to processCursor. That method filters by age and path and schedules the
 * notice. A static last path, shared by all instances, stops the same path from notifying twice in
 * a row.
 */
package com.didi.sdk.component.feedback.impl;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import com.didi.one.login.LoginFacade;
import com.didi.sdk.component.feedback.IScreenShotMonitor;
import com.didi.sdk.component.feedback.ScreenShotUtils;
import com.didi.sdk.component.feedback.view.FeedbackNoticeWindow;
import com.didi.sdk.util.TextUtil;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.omega.sdk.common.backend.ActivityLifecycleRegister;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.Date;

public class ContentProviderMonitor implements IScreenShotMonitor {
    private Context context;
    private static final String TAG = "ContentProviderMonitor";

    /**
     * Used as a substring test against change URIs, so URIs of single items under this collection
     * also match.
     */
    private static final String MEDIA_URI_STRING = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
    /**
     * Newest first; used only when a change arrives without a URI.
     */
    static final String SORT_ORDER = "date_added DESC";
    private static final String[] PROJECTION = new String[]{
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_ADDED};

    private boolean loggingEnabled = true;
    /**
     * Binds to the Looper of the thread that builds the monitor. Observer callbacks and the
     * delayed notice both run there, so the monitor must be constructed on a thread that has a
     * Looper.
     */
    private Handler handler = new Handler();

    public ContentProviderMonitor(Context context) {
        this.context = context;
    }

    @Override
    public void startMonitor() {
        // Each call adds another lifecycle listener, so calling this twice registers two
        // listeners.
        logMessage("startMonitor");

        // observe the media store only while an activity is in the foreground
        ActivityLifecycleRegister.addActivityLifecycleListener(new ActivityLifecycleRegister.ActivityLifecycleListener() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {}

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Registration uses the resumed activity's resolver, while unregistration uses the
                // stored context's resolver. Both act on the same observer object.
                registerObserver(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                unregisterObserver();
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Static, so it is shared across instances; it starts empty, so the first qualifying path
     * always counts as new.
     */
    private static String lastScreenshotPath = "";

    // Shows the feedback notice for an image added within the last 10 seconds whose path looks like a screenshot.
    private void processCursor(Cursor cursor) {
        // DATE_ADDED holds seconds, so the current time is converted to seconds before comparing.
        long curSec = System.currentTimeMillis() / 1000;
        String screenshotPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        long addTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
        logMessage("curor not null, screenshotPath: " + screenshotPath + " currentTime - screenshotAdded =" + (curSec - addTime) + " " + new Date(addTime * 1000));

        // If the first row is more than 10 seconds off, the last row is tried instead. In the
        // newest-first query that is the oldest image. In a single-item query it is the same row
        // again.
        if (Math.abs(curSec - addTime) > 10) {
            cursor.moveToLast();
            screenshotPath       = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            addTime              = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
        }

        logMessage("curor not null, screenshotPath: " + screenshotPath + " currentTime - screenshotAdded =" + (curSec - addTime) + " " + new Date(addTime * 1000));

        if (TextUtil.isEmpty(screenshotPath)) {
            return ;
        }

        // Example: added at 1000 with now at 1012 gives 12 > 10, so it is skipped. Math.abs also
        // rejects items dated more than 10 seconds ahead.
        if (Math.abs(curSec - addTime) > 10) {
            return ;
        }

        // The match ignores case, so a path such as .../Pictures/Screenshots/a.png passes.
        if ((!screenshotPath.toLowerCase().contains("screenshots")) && (!screenshotPath.toLowerCase().contains("screenshot"))) {
            return;
        }

        if (!lastScreenshotPath.equals(screenshotPath)) {
            // 有新的截屏
            lastScreenshotPath = screenshotPath;
            // Removing the pending notice first collapses a burst of changes into one notice,
            // shown 500 ms after the last of them.
            handler.removeCallbacks(noticeRunnable);
            handler.postDelayed(noticeRunnable, 500);
        }


    }


    ContentObserver contentObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Older platforms call only this one-argument form. Forwarding with a null URI sends
            // both forms through the logic below.
            onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri mediaUri) {
            // Stops unless the remote toggle allows it, the locale is empty or zh-CN, and a user
            // is logged in.
            if (!Apollo.getToggle("app_feedback_notification_toggle").allow()
                    || ScreenShotUtils.isForeignLan()
                    || !LoginFacade.isLoginNow()) {
                logMessage("onChange: the toggle closed or lang is en");
                return;
            }

            logMessage("contentObserver onChange " + (mediaUri == null ? "uri is null" : "uri not null"));

            Cursor cursor = null;
            try {
                if (mediaUri != null) {
                    logMessage(" mediaUri is: " + mediaUri.toString() + " " + MEDIA_URI_STRING);
                    if (!mediaUri.toString().contains(MEDIA_URI_STRING)) {
                        logMessage(" mediaUri not matches ");
                        return;
                    }

                    // Queries only the changed item, so no sort order is needed.
                    cursor = context.getContentResolver().query(mediaUri, PROJECTION, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        processCursor(cursor);
                    } else {
                        logMessage("query cursor is null");
                    }
                } else {
                    // no uri given: look at the newest images instead
                    cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            PROJECTION, null, null, SORT_ORDER);
                    if (cursor != null && cursor.moveToFirst()) {
                        if (cursor != null && cursor.moveToFirst()) {
                            processCursor(cursor);
                        } else {
                            logMessage("query cursor is null");
                        }
                    }
                }
                }catch(Exception ex){
                    // Any failure, such as a SecurityException when storage permission is missing,
                    // is only logged.
                    logMessage(" ex: " + ex);
                }finally{
                // Runs on every exit, including the early return and exceptions. On the early
                // return the cursor is still null.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    };

    /**
     * Reads the static path when it runs, not when it was posted. If a newer screenshot arrived
     * during the delay, the notice shows that one, and an analytics event is then tracked.
     */
    private Runnable noticeRunnable = new Runnable() {
        @Override
        public void run() {
            new FeedbackNoticeWindow(context).showNotice(lastScreenshotPath);
            OmegaSDK.trackEvent("picfd_tab_sw");
        }
    };

    /**
     * The flag starts true and nothing in this class changes it.
     */
    private void logMessage(String message) {
        if (loggingEnabled) {
            Log.i(TAG, message);
        }
    }


    private void registerObserver(Activity activity) {
        if (activity != null) {
            logMessage("registerContentResolver");
            // notifyForDescendants is true, so changes to individual images under the collection
            // are delivered as well.
            activity.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
        }
    }

    private void unregisterObserver() {
        if (context != null) {
            logMessage("ungisterContentResolver");
            context.getContentResolver().unregisterContentObserver(contentObserver);
        }
    }
}
