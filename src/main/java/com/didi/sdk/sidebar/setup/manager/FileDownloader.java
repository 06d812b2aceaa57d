/*
 * Downloads a file into a public external-storage subdirectory. It prefers Android's
 * DownloadManager and falls back to the in-app DownloadManager singleton when the downloads
 * provider is disabled or enqueue throws. initDownloader must run first: it registers a
 * ContentObserver on the downloads URI and fetches the system service. Each provider change
 * queries the status of the stored downloadId and posts it to a main-looper Handler, which turns
 * it into listener callbacks. destroyDownloader unregisters the observer.
 */
package com.didi.sdk.sidebar.setup.manager;

import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.File;

public class FileDownloader {

    /**
     * It is observed with notifyForDescendants set to true, so a change to any row under this URI
     * wakes the observer, not just changes to this download.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");

    private DownloadManager systemDownloadManager;
    private ProgressHandler progressHandler;
    private ProgressObserver progressObserver;

    private final String TAG = "FileDownloader";
    /**
     * Set only when enqueue succeeds.
     */
    private long downloadId;
    private IDownloadListener listener;

    private Context context;
    private String url;
    private String fileName;
    private String subDirectory;

    public void initDownloader(Context c) {
        this.context = c;
        // The handler must exist before the observer, because ProgressObserver passes it to super.
        // As a result, onChange is delivered on the main thread.
        progressHandler = new ProgressHandler(Looper.getMainLooper());
        progressObserver = new ProgressObserver();
        // With a null context nothing is registered and systemDownloadManager stays null.
        if (context != null) {
            context.getContentResolver().registerContentObserver(CONTENT_URI, true, progressObserver);
            systemDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);        	
        }
    }

    /**
     * Exceptions are swallowed, for example when initDownloader was never called.
     */
    public void destroyDownloader() {
        try {
            context.getContentResolver().unregisterContentObserver(progressObserver);
        } catch (Exception e) {
        }
    }

    public void setOnDownloadListener(IDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Later callbacks read these fields, so listeners receive the url and path from the most
     * recent call.
     */
    public void startDownloadFile(String fileUrl, String subDir, String fileName) {
        this.url = fileUrl;
        this.fileName = fileName;
        this.subDirectory = subDir;
        String filePath = getTargetFilePath();
        // Any file already at the target path is deleted before either download path writes there.
        if (new File(filePath).exists()) {
            new File(filePath).delete();
        }
        
        if (!trySystemDownload()) {
        	downloadWithCustomManager();
        }
    }

    /**
     * Returns true only when the provider package is enabled and enqueue did not throw. The system
     * notification is hidden, so progress is seen only through the listener.
     */
    private boolean trySystemDownload() {
        boolean ret = false;
        if (isDownloadProviderEnabled()) {
        	try {
	            Request request = new Request(Uri.parse(url));
	            request.setDestinationInExternalPublicDir(subDirectory, fileName);
	            request.setNotificationVisibility(Request.VISIBILITY_HIDDEN);
	            downloadId = systemDownloadManager.enqueue(request);
	            Log.i(TAG, "downloadBySystemDownloadManager");
	            ret = true;        		
        	} catch (Exception e) {
        	}
        }
        return ret;
    }
    
    /**
     * Runs synchronously on the caller's thread, and its callbacks come from that thread rather
     * than through progressHandler.
     */
    private void downloadWithCustomManager() {
    	Log.i(TAG, "downloadByCustomDownloadManger");
    	com.didi.sdk.sidebar.setup.manager.DownloadManager.getInstance().download(url, getTargetFilePath(), listener);
    }

    class ProgressObserver extends ContentObserver {
        public ProgressObserver() {
            super(progressHandler);
        }

        @Override
        public void onChange(boolean selfChange) {
            updateProgress();
        }
    }

    /**
     * Packs the bytes so far into arg1, the total into arg2 and the boxed status into obj, with
     * what set to 0.
     */
    public void updateProgress() {
        int[] progressState = queryDownloadStatus(downloadId);
        progressHandler.sendMessage(progressHandler.obtainMessage(0, progressState[0], progressState[1], progressState[2]));
    }

    private class ProgressHandler extends Handler {
        public ProgressHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            if(listener == null){
                return;
            }
            
            switch (msg.what) {
                case 0:
                    int status = (Integer) msg.obj;
                    if (isDownloading(status)) {// 下载中
                        // A negative total means the size is not known yet, so onStart is sent
                        // instead of progress. When no row was found the status is 0, which
                        // matches no branch, so nothing is reported.
                        if (msg.arg2 < 0) { // 文件总大小未知时
                            listener.onStart(url);
                        } else {
                            // For example, arg1 524288 with arg2 1048576 reports half the file.
                            listener.onProgress(msg.arg1, msg.arg2);
                        }
                    } else if (status == DownloadManager.STATUS_FAILED) { // 下载失败
                        listener.onError(null);
                    } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        // onComplete is sent on every observed change whose status is successful.
                        // The path is recomputed from the current fields each time.
                        listener.onComplete(url,getTargetFilePath());
                    }
                    break;
            }
        };
    };

    /**
     * Pending and paused count as downloading, along with running.
     */
    public boolean isDownloading(int status) {
        return status == DownloadManager.STATUS_RUNNING
                || status == DownloadManager.STATUS_PENDING
                || status == DownloadManager.STATUS_PAUSED;
    }
    
    /**
     * Returns null when the public directory cannot be resolved. Otherwise it creates the
     * directory if needed and appends fileName.
     */
    private String getTargetFilePath(){
        File targetDir = Environment.getExternalStoragePublicDirectory(subDirectory);
        if (targetDir == null){
            return null;
        }
        if(!targetDir.exists()){
            targetDir.mkdirs();
        }
        return targetDir.getPath()+ File.separator + fileName;
    }
    
    private int[] queryDownloadStatus(long downId) {
    	// The defaults -1, -1 and 0 are returned when the cursor has no row or any Throwable is
    	// thrown. The cursor is closed in finally in every case.
    	int bytesSoFar = -1, totalBytes = -1, status = 0;
        Query query = new Query().setFilterById(downId);
        Cursor cursor = null;
        try {
            cursor = systemDownloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                bytesSoFar = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                totalBytes = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } catch (Throwable e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new int[]{bytesSoFar, totalBytes, status};
    }

    /**
     * Checks the system downloads provider package. A package that is not found counts as
     * disabled.
     */
    private boolean isDownloadProviderEnabled() {
    	ApplicationInfo providerInfo = null;
    	try {    	
    		providerInfo = context.getPackageManager().getApplicationInfo("com.android.providers.downloads", 0);
    	} catch (PackageManager.NameNotFoundException e) {
    		e.printStackTrace();
    	}
    	return providerInfo != null && providerInfo.enabled;
    }
}
