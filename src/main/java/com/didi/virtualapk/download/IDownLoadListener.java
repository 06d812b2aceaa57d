/*
 * Callback for module downloads: Module calls onDownloadStart before fetching and onDownloadEnd
 * with DOWNLOAD_FAILED, DOWNLOAD_SUCCESS or DOWNLOAD_BUSY.
 */
package com.didi.virtualapk.download;

import android.support.annotation.WorkerThread;

/**
 * 下载事件监听
 */
@WorkerThread
public interface IDownLoadListener {
    public static final int DOWNLOAD_FAILED = 0;
    public static final int DOWNLOAD_SUCCESS = 1;
    public static final int DOWNLOAD_BUSY = 2;


    public void onDownloadStart(Module module);

    public void onDownloadEnd(Module module, int status);
}
