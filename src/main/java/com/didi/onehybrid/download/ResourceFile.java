/*
 * Downloads one URL into a DiskLruCache entry keyed by the MD5 of the URL plus a fixed version,
 * and reads it back at fileDir/key.0, the file DiskLruCache commits for value index 0.
 * Asynchronous requests queue a listener and submit this Runnable to the download manager, and run
 * downloads without headers. Synchronous requests call downloadResource directly, or wait on the
 * latch when a download is in flight. Queued listeners get status 1 on success or 0 on a failed
 * fetch.
 */
package com.didi.onehybrid.download;

import android.content.Context;
import android.support.annotation.WorkerThread;

import com.didi.hotpatch.Hack;
import com.didi.onehybrid.util.HttpUtil;
import com.didi.onehybrid.util.MD5Util;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 资源文件
 * 功能：下载资源文件
 * 保存和获取资源文件
 *
 * @explain： 使用该类，请获取实例后，调用 request 方法
 */
public class ResourceFile implements Runnable {

    private static final String LOG_TAG = "HybridLog";

    public String url;
    public String fileKey;
    private String version;
    public File fileDir;
    public File filePath;

    /**
     * Created anew at the start of each download and counted down when it ends, so synchronous
     * callers can block until the running download finishes.
     */
    private CountDownLatch latch;

    /**
     * True only while downloadResource is inside its cache-writing block; decides whether a
     * request waits or starts a download.
     */
    private AtomicBoolean downloading;
    // Added to from the caller's thread while the download thread goes through it.
    private Queue<IDownLoadFileListener> listeners = new ConcurrentLinkedQueue<>();

    private HybridDownloadManager downloadManager;
    private DiskLruCache diskLruCache;

    public ResourceFile(Context context, String url) {
        this.url = url;
        this.version = "2.0.0";
        // Must equal the key built in downloadResource so filePath names the entry written there.
        this.fileKey = MD5Util.md5(this.url + this.version);
        this.downloading = new AtomicBoolean(false);
        this.fileDir = DiskLruCacheHelper.getInstance(context).getDirFile();
        this.filePath = new File(fileDir, fileKey + ".0");
        downloadManager = HybridDownloadManager.getInstance(context);
        diskLruCache = DiskLruCacheHelper.getInstance(context).getDiskLruCache();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * 获取文件的路径
     *
     * @return 缓存文件
     */
    public File getFile() {
        return filePath;
    }

    /**
     * 同步方法，向 downloadResource 请求下载
     *
     * @param headerData 当请求参数为 header data
     * @return true 下载成功，false 下载失败
     */
    public boolean requestDownload(Map<String, String> headerData) {

        // While another thread downloads, this waits for that run to end and judges success only
        // by whether the cache file now exists; an interrupt leads to the same check.
        if (downloading.get()) {
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return filePath.exists();
        } else {
            return downloadResource(headerData);
        }
    }

    /**
     * 异步请求，请求加入到 downloadManager 线程池中
     *
     * @param listener 下载完成回调接口
     */
    public void requestDownload(IDownLoadFileListener listener) {
        // Either way a non-null listener is queued; a task is submitted only when no download is
        // running, so a concurrent request does not start a second download.
        if (downloading.get()) {
            if (listener != null) {
                listeners.add(listener);
            }
        } else {
            if (listener != null) {
                listeners.add(listener);
            }
            downloadManager.addDownloadTask(this);
        }
    }

    @WorkerThread
    private synchronized boolean downloadResource(Map<String, String> headerData) {
        // A file already present counts as success: every queued listener gets status 1 and is
        // removed, with no network request.
        if (filePath.exists()) {
            if (listeners != null) {
                Iterator<IDownLoadFileListener> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    IDownLoadFileListener listener = iterator.next();
                    if (listener != null) {
                        listener.onDownloadEnd(this, 1);
                        iterator.remove();
                    }
                }
            }
            return true;
        }

        String key = MD5Util.md5(url + version);
        boolean result;
        try {
            downloading.set(true);
            latch = new CountDownLatch(1);
            // DiskLruCache hands out at most one editor per key and returns null while another
            // edit is open, which is reported here as failure without notifying listeners.
            DiskLruCache.Editor editor = diskLruCache.edit(key);
            if (editor != null) {
                OutputStream outputStream = editor.newOutputStream(0);
                if (HttpUtil.downloadImg(url, outputStream, headerData)) {
                    // Committed first, so the listeners find the file at filePath.
                    editor.commit();
                    Iterator<IDownLoadFileListener> iterator = listeners.iterator();
                    while (iterator.hasNext()) {
                        IDownLoadFileListener listener = iterator.next();
                        if (listener != null) {
                            listener.onDownloadEnd(this, 1);
                            iterator.remove();
                        }
                    }
                    result = true;
                } else {
                    Iterator<IDownLoadFileListener> iterator = listeners.iterator();
                    while (iterator.hasNext()) {
                        IDownLoadFileListener listener = iterator.next();
                        if (listener != null) {
                            listener.onDownloadEnd(this, 0);
                            iterator.remove();
                        }
                    }
                    editor.abort();
                    result = false;
                }
            } else {
                result = false;
            }
            diskLruCache.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException returns false without notifying the listeners still queued; the
            // finally block still clears the flag and releases waiting callers.
            return false;
        } finally {
            downloading.set(false);
            latch.countDown();
        }
        return result;
    }

    @Override
    public void run() {
        downloadResource(null);
    }

    /**
     * Removes the cache entry under fileKey; true means only that no IOException was thrown, not
     * that an entry existed.
     */
    public boolean delete() {
        try {
            diskLruCache.remove(fileKey);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
