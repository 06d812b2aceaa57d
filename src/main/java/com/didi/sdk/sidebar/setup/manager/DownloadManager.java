/*
 * Downloads a URL over HttpURLConnection on the calling thread, streams the body into a file and
 * reports start, progress, completion or error to an optional listener. It is a double-checked
 * lazy singleton, and FileDownloader calls it when the system download service cannot take a
 * request. activeUrls is checked before a download starts and the URL is removed from it in
 * finally.
 */
package com.didi.sdk.sidebar.setup.manager;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class DownloadManager {
    private static DownloadManager instance;

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }

        return instance;
    }

    private static Logger LOG = LoggerFactory.getLogger("DownloadManager");
    private ArrayList<String> activeUrls = new ArrayList<String>();

    private DownloadManager() {}

    private boolean isActive(String url) {
        return activeUrls != null && activeUrls.contains(url);
    }

    private void removeActive(String url) {
        if (activeUrls != null) {
            activeUrls.remove(url);
        }
    }

    /**
     * This call blocks on network and file I/O, and Android rejects network calls on the main
     * thread.
     */
    public void download(String fileUrl, String filePath, IDownloadListener listener) {
        try {
            if (isActive(fileUrl)) {
                return;
            }
            URL url = new URL(fileUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();

            int statusCode = conn.getResponseCode();
            // Any code other than 200 or 206 reports onError("") and returns. The finally block
            // still runs.
            if (statusCode != 200 && statusCode != 206) {
                if (listener != null) {
                    listener.onError("");
                }
                return;
            }

            // getContentLength gives -1 when the server sends no length, and that -1 is passed to
            // onProgress as the total.
            long total = conn.getContentLength();

            if (listener != null) {
                listener.onStart(fileUrl);
            }

            LOG.debug("total " + total);

            total += 0L;

            int buffer_size = 10 * 1024;

            byte buf[] = new byte[buffer_size];

            // Writing starts at offset 0 and the file is not truncated. FileDownloader deletes any
            // existing target before it calls here.
            RandomAccessFile outputStream = new RandomAccessFile(filePath, "rw");

            long downloadSize = 0;
            int readsize = 0;
            InputStream is = conn.getInputStream();
            // Each chunk of up to 10 KB is written and then reported. For example, a 25600-byte
            // body read in full chunks reports 10240, 20480 and then 25600, though read may return
            // fewer bytes per call.
            while ((readsize = is.read(buf)) > 0) {
                downloadSize += readsize; // 累计下载大小
                outputStream.write(buf, 0, readsize);
                LOG.debug("onProgress downloadedSize " + downloadSize);
                if (listener != null) {
                    listener.onProgress(downloadSize, total);
                }
            }

            outputStream.close();

            LOG.info("downloading End, downloadSize = " + downloadSize + " fileUrl = "
                    + fileUrl);
            if (listener != null) {
                listener.onComplete(fileUrl, filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError("");
            }
        } finally {
            removeActive(fileUrl);
        }
    }
}
