package com.didi.sdk.download.util;

/**
 * Checks a downloaded file against what was expected (instead of its MD5).
 */
public interface DownloadComparator {

    /** true when the file at the path is the one wanted */
    boolean isSame(String filePath);
}
