/*
 * Builds a GET request on the module server's report path, carrying the host app, the module, the
 * status and device details, and fires it on DownloadManager's thread pool. Callers therefore
 * return at once whether or not the report gets through.
 */
package com.didi.virtualapk.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.didi.virtualapk.download.DownloadManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Tells the dynamic module server how a plug-in fared: status 1 downloaded, 2 loaded, 3 load
 * failed, 4 download failed. Sent on a background thread; a failed report is only logged.
 */
public class ReportUtil {
    private static final String TAG = "ReportUtil";
    private static final String REPORT_PATH = "/api/dynamicmodule/report";

    public static void report(final Context context, String packageName, String version, int status,
                              long timeSpent, String errorMsg) {
        // The host comes from DownloadManager, so reports go to the same server the modules come
        // from.
        StringBuilder url = new StringBuilder(DownloadManager.getHost()).append(REPORT_PATH);
        url.append("?app_key=").append(encode(context.getPackageName()));
        url.append("&module_code=").append(encode(packageName));
        url.append("&number=").append(encode(version));
        url.append("&status=").append(status);
        url.append("&device_type=").append(encode(Build.MODEL + "_" + Build.VERSION.SDK_INT));
        url.append("&device_id=").append(encode(IDUtil.getUUID(context)));
        url.append("&app_version=").append(encode(PluginUtil.getVersionNameAndCode(context)));
        url.append("&time_spent=").append(timeSpent);
        // error_msg is only sent when there is text; a null or empty message leaves the parameter
        // out entirely.
        if (errorMsg != null && !errorMsg.isEmpty()) {
            url.append("&error_msg=").append(encode(errorMsg));
        }
        // The URL is fixed in a final local before the task is queued, so the background thread
        // sends exactly this text.
        final String request = url.toString();
        DownloadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpUtil.get(request);
                } catch (Exception e) {
                    Log.w(TAG, "report failed: " + request, e);
                }
            }
        });
    }

    private static String encode(String s) {
        try {
            // Null becomes an empty value instead of the text "null"; URLEncoder writes spaces as
            // plus signs, so "Pixel 5_30" becomes "Pixel+5_30".
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
