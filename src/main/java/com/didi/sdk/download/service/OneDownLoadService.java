/*
 * Runs file downloads for an Android started service, one Downloader per distinct URL taken from
 * the start intent's extras, on a two-thread pool. A static list of in-progress URLs turns away
 * repeat requests, and a static counter tracks how many downloads are active. Each download ends
 * through a completion callback, a failure callback or a matching stop broadcast. Each of these
 * ends unregisters that download's stop receiver, drops its URL and lowers the counter, and the
 * service stops itself when the counter reaches zero. Progress, completion, error and stop are all
 * reported as broadcasts with action BROADCAST_SIGN, keyed by the "downloadUrl" extra, and start,
 * completion and failure are also sent as OmegaSDK events.
 */
package com.didi.sdk.download.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.text.TextUtils;

import com.didi.sdk.download.Downloader;
import com.didi.sdk.download.listener.DownloadListener;
import com.didi.sdk.download.util.DeBugLog;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class OneDownLoadService extends Service {
    private static final String TAG = "OneDownLoadService";

    /**
     * Action of every outgoing broadcast; the extras tell the events apart: downloadedSize and
     * totalSize for progress, fileDir and fileMd5 on completion, error on failure, and stop set to
     * true after a stop.
     */
    public static String BROADCAST_SIGN = "com.didi.sdk.theonedownload.UPDATE";

    /**
     * Action each download's DownloadStopReceiver listens for; the broadcast must carry a
     * "downloadUrl" extra equal to that download's URL to have any effect.
     */
    public static String STOP_DOWN_LOAD = "com.didi.sdk.theonedownload.stop";

    /**
     * Count of accepted downloads not yet finished: raised once per accepted request and lowered
     * once on completion, failure or stop; reaching zero stops the service.
     */
    public static AtomicInteger loadNum = new AtomicInteger(0);


    /**
     * URLs with a download in progress, used to skip repeat requests; wrapped as synchronized
     * because pool threads and the receiver's thread both modify it.
     */
    private static List<String> downloadingUrls = Collections
            .synchronizedList(new ArrayList<String>());
    /**
     * At most two queued download tasks run at the same time; later requests wait in the pool's
     * queue.
     */
    ExecutorService executor = Executors.newFixedThreadPool(2);


    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service is only driven through startService intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent does nothing and falls through to START_NOT_STICKY.
        if (intent != null) {
            String downloadUrl = intent.getStringExtra("downloadUrl");
            String fileDir = intent.getStringExtra("saveFolder");
            String fileName = intent.getStringExtra("fileName");
            boolean isBreakPoint = intent.getBooleanExtra("breakPointSupported", false);
            int thread = intent.getIntExtra("threadNum", 2);
            // fileDir only has to be non-null, while the URL and file name must also be non-empty.
            if (TextUtils.isEmpty(downloadUrl) || fileDir == null || TextUtils.isEmpty(fileName)) {
                DeBugLog.Log(TAG, "onStartCommand()", "参数错误", null);
                return START_NOT_STICKY;
            }
            // A URL already in the list is logged and ignored, so no second Downloader is built
            // for it.
            if (downloadingUrls.contains(downloadUrl)) {
                DeBugLog.Log(TAG, "onStartCommand()", "不重复下载" + downloadUrl, null);
                return START_NOT_STICKY;
            }
            // Counter and list are updated before the task is queued, so a stop broadcast that
            // arrives while the task still waits in the queue finds this download already tracked.
            loadNum.addAndGet(1);
            downloadingUrls.add(downloadUrl);
            final Downloader downloader
                    = new Downloader(this, downloadUrl, new File(fileDir), fileName,
                    thread, isBreakPoint);
            final String url = downloadUrl;

            // Each download gets its own stop receiver; the registered flag lets
            // myUnregisterReceiver run only once, whichever ending path reaches it first.
            final DownloadStopReceiver receiver = new DownloadStopReceiver(url, downloader);
            registerReceiver(receiver, new IntentFilter(STOP_DOWN_LOAD));
            receiver.setRegistered(true);
            DeBugLog.Log(TAG, "onStartCommand()", "加入下载队列" + url, downloader.toString());
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    //Omega
                    try {
                        // Start event with the URL and, only when there is an active network, its
                        // type; any exception here is printed so the download still starts.
                        ConnectivityManager cm = (ConnectivityManager) OneDownLoadService.this.getBaseContext()
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("url", url);
                        if (networkInfo != null) {
                            params.put("netType", networkInfo.getType());
                        }
                        OmegaSDK.trackEvent("onr_start_download", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        downloader.download(new DownloadListener() {

                            @Override
                            public void onDownloadSize(int total, int down) {
                                // Progress broadcast carrying bytes downloaded and total size for
                                // this URL.
                                Intent intent = new Intent(BROADCAST_SIGN);
                                intent.putExtra("downloadUrl", url);
                                intent.putExtra("downloadedSize", down);
                                intent.putExtra("totalSize", total);
                                OneDownLoadService.this.sendBroadcast(intent);
                            }

                            @Override
                            public void completeDownload(String filePath, String MD5) {
                                // Completion broadcast carrying the saved file path and its MD5.
                                Intent intent = new Intent(BROADCAST_SIGN);
                                intent.putExtra("downloadUrl", url);
                                intent.putExtra("fileDir", filePath);
                                intent.putExtra("fileMd5", MD5);
                                OneDownLoadService.this.sendBroadcast(intent);

                                // Cleanup before the event: unregister the stop receiver, drop the
                                // URL, lower the counter. With two downloads running, the first
                                // completion leaves 1, and the second leaves 0 and stops the
                                // service.
                                OneDownLoadService.this.myUnregisterReceiver(receiver);
                                downloadingUrls.remove(url);
                                if (loadNum.addAndGet(-1) == 0) {
                                    Intent sevice = new Intent(getApplicationContext(), OneDownLoadService.class);
                                    OneDownLoadService.this.stopService(sevice);
                                }
                                //Omega
                                try {
                                    ConnectivityManager cm = (ConnectivityManager) OneDownLoadService.this.getBaseContext()
                                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                                    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                                    Map<String, Object> params = new HashMap<String, Object>();
                                    params.put("url", url);
                                    if (networkInfo != null) {
                                        params.put("netType", networkInfo.getType());
                                    }
                                    OmegaSDK.trackEvent("one_complete_download", params);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void wrongDownload(String errorMsg) {
                                // Failure broadcast carrying the error message; the cleanup
                                // matches the completion path.
                                Intent intent = new Intent(BROADCAST_SIGN);
                                intent.putExtra("downloadUrl", url);
                                intent.putExtra("error", errorMsg);
                                OneDownLoadService.this.sendBroadcast(intent);

                                OneDownLoadService.this.myUnregisterReceiver(receiver);
                                downloadingUrls.remove(url);
                                if (loadNum.addAndGet(-1) == 0) {
                                    Intent sevice = new Intent(getApplicationContext(), OneDownLoadService.class);
                                    OneDownLoadService.this.stopService(sevice);
                                }
                                //Omega
                                try {
                                    // The failure event records the error message but, unlike
                                    // start and completion, no network type.
                                    Map<String, Object> params = new HashMap<String, Object>();
                                    params.put("url", url);
                                    params.put("error", errorMsg);
                                    OmegaSDK.trackEvent("one_wrong_download", params);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return START_NOT_STICKY;
    }

    /**
     * Unregisters only while the flag is set and then clears it, so a second call for the same
     * receiver does nothing; exceptions from unregisterReceiver are printed, not thrown.
     */
    public void myUnregisterReceiver(DownloadStopReceiver receiver) {
        try {
            if (receiver != null && receiver.isRegistered()) {
                unregisterReceiver(receiver);
                receiver.setRegistered(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stop listener bound to one URL and its Downloader; every active download has one on the same
     * action.
     */
    class DownloadStopReceiver extends BroadcastReceiver {
        private String downloadUrl;
        private Downloader downloader;

        /**
         * Atomic because the flag is set on the thread that registers the receiver and read and
         * cleared from pool-thread callbacks and from onReceive.
         */
        private AtomicBoolean registered = new AtomicBoolean(false);

        public DownloadStopReceiver(String downloadUrl, Downloader downloader) {
            this.downloadUrl = downloadUrl;
            this.downloader = downloader;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String url = intent.getStringExtra("downloadUrl");
            // All receivers share one action, so each ignores broadcasts whose URL is missing or
            // belongs to another download.
            if (TextUtils.isEmpty(url) || !url.equals(downloadUrl) || downloader == null) {
                return;
            }
            // Halts the download, does the same cleanup as the completion path, then announces the
            // stop with stop=true.
            downloader.stop();
            downloadingUrls.remove(downloadUrl);
            OneDownLoadService.this.myUnregisterReceiver(DownloadStopReceiver.this);
            if (loadNum.addAndGet(-1) == 0) {
                Intent sevice = new Intent(OneDownLoadService.this.getApplicationContext(), OneDownLoadService.class);
                OneDownLoadService.this.stopService(sevice);
            }
            Intent bintent = new Intent(BROADCAST_SIGN);
            bintent.putExtra("downloadUrl", downloadUrl);
            bintent.putExtra("stop", true);
            OneDownLoadService.this.sendBroadcast(bintent);
        }

        public boolean isRegistered() {
            return registered.get();
        }

        public void setRegistered(boolean registered) {
            this.registered.set(registered);
        }
    }
}
