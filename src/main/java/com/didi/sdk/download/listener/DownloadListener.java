package com.didi.sdk.download.listener;

/**
 * Told how a download goes: its progress, the finished file, or why it failed.
 */
public interface DownloadListener {

    /** bytes downloaded of the file's total */
    void onDownloadSize(int totalSize, int downloadedSize);

    /** the finished file's path and its MD5 */
    void completeDownload(String filePath, String md5);

    void wrongDownload(String error);
}
