/*
 * Starts a file download by passing its url, target folder, file name and settings to
 * OneDownLoadService through an Intent. It then follows the service's progress through broadcasts
 * on updateAction that carry the same url. downLoad refuses duplicates via a static list of active
 * urls, requires Wi-Fi, and registers the receiver before starting the service. On completion the
 * receiver verifies the file with the comparator or the md5, deleting a bad file and retrying.
 * Completion, error and stop each drop the url from the list and unregister the receiver.
 */
package com.didi.sdk.download.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.sdk.download.listener.DownloadListener;
import com.didi.sdk.download.service.OneDownLoadService;
import com.didi.sdk.download.util.DeBugLog;
import com.didi.sdk.download.util.DownloadComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OneDownload {
    private static String updateAction = "com.didi.sdk.theonedownload.UPDATE";
    private static String stopAction = "com.didi.sdk.theonedownload.stop";
    private static final String logTag = "OneDownload";
    /**
     * Shared across all instances so the same url is not started twice in the process; urls are
     * added after the service starts and removed on completion, error or stop.
     */
    private static List<String> activeUrls = Collections.synchronizedList(new ArrayList<String>());
    /**
     * With the post-increment check in onReceive, retries happen at retryCount 0 and 1, giving at
     * most three attempts in all.
     */
    private static int maxRetries = 2;

    DownloadReceiver receiver;
    Context context;
    String url;
    String saveFolder;
    String fileName;
    boolean breakPointSupported;
    int threadNum;
    String md5;
    int retryCount = 0;
    DownloadComparator comparator;
    ConnectivityManager connectivityManager;
    DownloadListener listener;

    public OneDownload(Context context, String url, String saveFolder, String fileName) {
        this(context, url, saveFolder, fileName, true);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public OneDownload(Context context, String url, String saveFolder, String fileName, boolean breakPointSupported) {
        // Keeps the application context, which outlives the caller, since the receiver is
        // registered on it for as long as the download runs.
        this.context = context.getApplicationContext();
        this.url = url;
        this.saveFolder = saveFolder;
        this.fileName = fileName;
        this.breakPointSupported = breakPointSupported;
        // Always 2 here; it is only passed on to the service as the threadNum extra.
        this.threadNum = 2;
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }


    /**
     * 开始下载
     */
    public void downLoad() {

        if (context == null) {
            return;
        }
        // The duplicate and bad-parameter returns are silent to the listener; only the Wi-Fi check
        // and caught exceptions call wrongDownload.
        if (activeUrls.contains(url)) {
            DeBugLog.Log(logTag, "downLoad()", "不重复下载" + url, null);
            return;
        }
        try {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // A null NetworkInfo means no active network and is rejected just like a non-Wi-Fi
            // connection.
            if (info == null || info.getType() != ConnectivityManager.TYPE_WIFI) {
                if (listener != null) {
                    listener.wrongDownload("netType is not wifi");
                }
                DeBugLog.Log(logTag, "downLoad()", "非wifi不下载", null);
                return;
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.wrongDownload(e.toString());
            }
            return;
        }
        Intent intent = new Intent(context, OneDownLoadService.class);
        if (TextUtils.isEmpty(url) || saveFolder == null || TextUtils.isEmpty(fileName)) {
            DeBugLog.Log(logTag, "downLoad()", "下载参数错误", null);
            return;
        }
        try {
            // Registered before startService so the first broadcast from the service cannot arrive
            // unheard. A new receiver is created on each call, which is why the old one must be
            // unregistered and nulled before a retry.
            receiver = new DownloadReceiver();
            IntentFilter filter = new IntentFilter(updateAction);
            // The flags overload exists from API 33; RECEIVER_NOT_EXPORTED keeps broadcasts from
            // other apps from reaching this receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
            intent.putExtra("downloadUrl", url);
            intent.putExtra("saveFolder", saveFolder);
            intent.putExtra("fileName", fileName);
            intent.putExtra("breakPointSupported", breakPointSupported);
            intent.putExtra("threadNum", threadNum);
            context.startService(intent);
            DeBugLog.Log(logTag, "downLoad()", "启动service", null);
            // Added only after the service starts; if registration or startService throws, the url
            // is not marked active, so a later call can try again.
            activeUrls.add(url);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.wrongDownload(e.toString());
            }
        }
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setComparator(DownloadComparator comparator) {
        this.comparator = comparator;
    }

    public void stop() {
        if (context == null) {
            return;
        }
        // Only asks the service to stop; the receiver and activeUrls are cleaned up only when an
        // update broadcast with stop=true comes back for this url.
        Intent intent = new Intent(stopAction);
        intent.putExtra("downloadUrl", this.url);
        context.sendBroadcast(intent);
        DeBugLog.Log(logTag, "stop()", "发送停止信息", null);
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    class DownloadReceiver extends BroadcastReceiver {
        DownloadReceiver() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 marks a missing extra; progress is forwarded only when both sizes are present.
            int downloadProgress = intent.getIntExtra("downloadedSize", -1);
            int totalSize = intent.getIntExtra("totalSize", -1);
            String fileDir = intent.getStringExtra("fileDir");
            String fileMd5 = intent.getStringExtra("fileMd5");
            String error = intent.getStringExtra("error");
            String downloadUrl = intent.getStringExtra("downloadUrl");
            boolean stop = intent.getBooleanExtra("stop", false);

            // All instances listen on one action, so each receiver drops broadcasts for other
            // urls. The context parameter here shadows the outer field and is the one used to
            // unregister below.
            if (!url.equals(downloadUrl)) { return; }

            if (downloadProgress != -1 && totalSize != -1 && listener != null) {
                listener.onDownloadSize(totalSize, downloadProgress);
            }
            // A non-empty fileDir means the file is finished. The receiver is unregistered before
            // verification so that a retry through downLoad registers a fresh one. The file checked,
            // deleted or reported is the one this download was started with, not the extra's path.
            if (!TextUtils.isEmpty(fileDir)) {
                fileDir = new File(saveFolder, fileName).getAbsolutePath();
                activeUrls.remove(url);
                if (receiver != null) {
                    context.unregisterReceiver(receiver);
                    receiver = null;
                }
                boolean valid = true;
                // The comparator takes precedence over md5; with neither set, any completed file
                // is accepted.
                if (comparator != null) {
                    valid = comparator.isSame(fileDir);
                } else if (!TextUtils.isEmpty(md5)) {
                    valid = md5.equals(fileMd5);
                }
                if (!valid) {
                    try {
                        File f = new File(fileDir);
                        if (f != null && f.exists()) {
                            f.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (listener != null) {
                        listener.wrongDownload("File check fails");
                    }
                    // Post-increment: with maxRetries 2 the checks see 0 and 1 and retry, then see
                    // 2 and stop. The listener gets wrongDownload on every failed check, whether
                    // or not a retry follows.
                    if (retryCount++ < maxRetries) {
                        downLoad();
                    }
                    return;
                } else if (listener != null) {
                    // When the comparator decided, fileMd5 is passed on as the service reported
                    // it, without being compared.
                    listener.completeDownload(fileDir, fileMd5);
                }
            }
            // These checks still run on the same intent after a completion has been handled. The
            // null checks on receiver keep unregisterReceiver from being called twice, which would
            // throw IllegalArgumentException.
            if (!TextUtils.isEmpty(error)) {
                activeUrls.remove(url);
                if (listener != null) {
                    listener.wrongDownload(error);
                }
                if (receiver != null) {
                    context.unregisterReceiver(receiver);
                    receiver = null;
                }
            }
            if (stop) {
                if (receiver != null) {
                    context.unregisterReceiver(receiver);
                    receiver = null;
                }
                activeUrls.remove(url);
            }
        }
    }
}
