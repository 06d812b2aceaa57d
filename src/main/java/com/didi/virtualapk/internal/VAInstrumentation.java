package com.didi.virtualapk.internal;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;

import com.didi.virtualapk.download.DialogActivity;

/**
 * Instrumentation of the plug-in host. It keeps the "downloading" DialogActivity that is on screen
 * in mActivity, so the download can close it when it ends.
 */
public class VAInstrumentation extends Instrumentation {

    public static Activity mActivity;

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        onActivityCreated(activity);
        super.callActivityOnCreate(activity, icicle);
    }

    public static void onActivityCreated(Activity activity) {
        if (activity instanceof DialogActivity) {
            mActivity = activity;
        }
    }

    public static void onActivityDestroyed(Activity activity) {
        if (mActivity == activity) {
            mActivity = null;
        }
    }
}
