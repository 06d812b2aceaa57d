package com.didi.onehybrid.download;

/**
 * Told when a ResourceFile download ends: result 1 when the file is there, 0 when it failed.
 */
public interface IDownLoadFileListener {

    void onDownloadEnd(ResourceFile resourceFile, int result);
}
