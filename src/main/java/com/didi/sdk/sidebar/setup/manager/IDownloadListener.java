package com.didi.sdk.sidebar.setup.manager;

/**
 * FileDownloader 监听者接口
 */
public interface IDownloadListener {
    /**
     * 开始下载
     *
     * @param fileurl 下载URL地址
     */
    public void onStart(String fileurl);

    public boolean isDownloading();

    /**
     * 下载过程中
     *
     * @param downloadSize
     *            已下载文件大小
     * @param fileSize
     *            文件总大小
     */
    public void onProgress(long downloadSize, long fileSize);

    /**
     * 下载完成
     */
    public void onComplete(String fileUrl, String filePath);
    
    /**
     * 下载失败
     */
    public void onError(String error);
}
