/*
 * Downloads a single safety-education video into the app's files directory and exposes the saved
 * file to callers, but only when a remote Apollo toggle allows it and the device is on Wi-Fi.
 * DownLoadTTs checks these gates and reads the url and md5 parameters. downloadVideo then compares
 * the url with the one saved in SharedPreferences to decide whether to resume, replace or skip,
 * and hands the work to OneDownload. A static flag shared by all instances blocks a second start
 * within the process, and getSafeEduVideo reads back the same fixed path.
 */
package com.didi.sdk.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.didi.hotpatch.Hack;
import com.didi.sdk.app.DIDIApplication;
import com.didi.sdk.download.api.OneDownload;
import com.didi.sdk.download.listener.DownloadListener;
import com.didi.sdk.util.SystemUtil;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class SafetyVideoManager {

    private final static String prefsName = "fragment_safety";
    private final static String logTag = "SafetyVideoManager";
    private final static String lastUrlKey = "lastUrl";
    private final static String downloadToggleKey = "one_safe_edu_download";
    /**
     * Resolved once at class load from the application context, so that context must exist before
     * this class is first touched; videoDir and both path builders below depend on it.
     */
    private static String filesDir = DIDIApplication.getAppContext().getFilesDir().getPath();
    private static String videoDir = filesDir + "/BulletinBoardVideos";

    private static String videoFileName = "safe-edu.mp4";
    /**
     * Static, so it is shared across instances. It is set after downloadVideo calls downLoad,
     * whether or not downLoad actually started the service, and while it is true DownLoadTTs
     * returns early.
     */
    private static AtomicBoolean downloading = new AtomicBoolean(false);
    private SharedPreferences prefs;
    private String url;
    private String md5;
    private String lastUrl;

    public SafetyVideoManager() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public void DownLoadTTs(Context context) {

        // Checks run in order: toggle, then Wi-Fi, then the in-process flag. Any failing check
        // returns before the experiment parameters are read.
        if (!(Apollo.getToggle(downloadToggleKey).allow())) {
            Log.i(logTag, "开关关闭");
            return;
        }


        if (!"WIFI".equals(SystemUtil.getNetworkType())) {
            Log.i(logTag, "非wifi环境");
            return;
        }

        if (downloading.get()) {
            Log.i(logTag, "已经进行下载了");
            return;
        }
        try {
            String url = Apollo.getToggle(downloadToggleKey).getExperiment().getParam("url","");
            String md5 = Apollo.getToggle(downloadToggleKey).getExperiment().getParam("md5","");
            // Both parameters must be non-empty; md5 is handed to OneDownload, which compares it
            // with the hash reported when the file completes.
            if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5)){
                this.url = url;
                this.md5 = md5;
                downloadVideo(context);
            }else{
                Log.i(logTag, "url或MD5为空");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void downloadVideo(Context context) {
        try {
            if(prefs == null){
                prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            }

            // Loaded from preferences only while the field is empty, so after the first call the
            // in-memory value set below is used.
            if(TextUtils.isEmpty(lastUrl)){
                lastUrl = prefs.getString(lastUrlKey, "");
            }


            File file = new File(videoDir + "/" + videoFileName);
            OneDownload oneDownload = new OneDownload(context, this.url, videoDir, videoFileName, true);
            oneDownload.setMd5(md5);


            // Same url: start only when the file is missing, since an existing file counts as
            // already fetched; for example, lastUrl A, url A and the file present means nothing is
            // started and the flag is left unchanged. Different url: the old file is removed first
            // so the new download does not keep it.
            if (lastUrl.equals(this.url)) {
                Log.i(logTag, "url相同");
                if (file != null && !file.exists()) {
                    Log.i(logTag, "继续下载");
                    oneDownload.downLoad();
                    downloading.set(true);
                }
            } else {
                Log.i(logTag, "url不相同");
                if (file != null && file.exists() && file.isFile()) {
                    file.delete();
                    Log.i(logTag, "删除文件");
                }
                oneDownload.downLoad();
                Log.i(logTag, "开始下载");
                downloading.set(true);
            }
            // Saved even when nothing was started, so the next call compares against this url.
            lastUrl = this.url;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(lastUrlKey, url);
            editor.apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取 safeEduVideo 本地的 file
     * 调用时需要对null值进行判断
     */
    public static File getSafeEduVideo() {
        // Same path that downloadVideo writes to. The event is tracked on every call, before the
        // existence check, so lookups of an absent file are tracked too.
        File file = new File(videoDir, videoFileName);
        try{
            Map<String ,Object> map = new HashMap<>();
            map.put("video", file);
            OmegaSDK.trackEvent(" get_safety_vide", map);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Returns null for a missing path or a directory; file itself can never be null here,
        // because it was just constructed.
        if (file == null || !file.exists() || !file.isFile()) {
            return null;
        }
        return file;
    }

    /**
     * Logs each listener callback under logTag and holds no state of its own.
     */
    class LogDownloadListener implements DownloadListener {

        LogDownloadListener() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public void onDownloadSize(int totalSize, int hasDownloadSize) {

            // Progress is logged as downloaded/total, for example 512/2048.
            Log.i(logTag, hasDownloadSize + "/" + totalSize);

        }

        @Override
        public void completeDownload(String fileDir, String md5) {

            Log.i(logTag,fileDir+":"+md5);

        }

        @Override
        public void wrongDownload(String error) {

            Log.i(logTag,error);

        }

    }
}
