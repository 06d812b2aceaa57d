package com.didi.sdk.developermode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * The developer mode's environments and helpers.
 */
public class DevModeUtil {

    /**
     * The servers the app talks to: the released ones, the test ones, or addresses typed in on
     * the developer screen. The order is the order of the developer screen's list.
     */
    public enum DevEnvironment {
        RELEASE("Release servers"),
        DEBUG("Test servers"),
        UNDEFINE("Custom addresses");

        private final String meaning;

        DevEnvironment(String meaning) {
            this.meaning = meaning;
        }

        public String getMeaning() {
            return meaning;
        }

        /** RELEASE for an ordinal no environment has */
        public static DevEnvironment getDevEnvironmentByOrdinal(int ordinal) {
            DevEnvironment[] all = values();
            return ordinal >= 0 && ordinal < all.length ? all[ordinal] : RELEASE;
        }

        public static List<String> getDevEnvironmentTypeMeanings() {
            List<String> meanings = new ArrayList<String>();
            for (DevEnvironment environment : values()) {
                meanings.add(environment.meaning);
            }
            return meanings;
        }
    }

    /**
     * The environment chosen on the developer screen (RELEASE unless one was saved).
     */
    public static DevEnvironment getDevEnvironment(Context context) {
        return DevEnvironment.getDevEnvironmentByOrdinal(DevModePreference.getDevEnvironmentFlag(context));
    }

    /**
     * The app's package, version and the device it runs on, one item a line.
     */
    public static String getVersionInfo(Context context) {
        StringBuilder info = new StringBuilder();
        info.append("package: ").append(context.getPackageName()).append('\n');
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.append("version: ").append(packageInfo.versionName).append(" (").append(packageInfo.versionCode).append(")\n");
        } catch (PackageManager.NameNotFoundException e) {
            info.append("version: unknown\n");
        }
        info.append("environment: ").append(getDevEnvironment(context).getMeaning()).append('\n');
        info.append("device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(", Android ").append(Build.VERSION.RELEASE);
        return info.toString();
    }

    /**
     * A question with OK (the listener) and Cancel.
     */
    public static void showConfirmDialog(Activity activity, String title, String message,
                                         DialogInterface.OnClickListener okListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, okListener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Ends the app's process, so that the next start reads the saved settings.
     */
    public static void exitApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
