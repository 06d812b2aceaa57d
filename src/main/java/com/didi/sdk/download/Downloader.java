/*
 * Runs a multi-threaded, resumable HTTP download only while on Wi-Fi. download probes the URL,
 * following one 301 or 302, and takes the size from Content-Length. It splits the file into equal
 * blocks and starts one DownloadThread per unfinished block on a presized temporary ".download"
 * file. Workers report through update and append, while download polls on the calling thread,
 * reporting progress and stopping on lost Wi-Fi or a stall. Per-thread progress can be kept in a
 * database log for resuming; on completion the file is renamed and its MD5 passed on.
 */
package com.didi.sdk.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.didi.hotpatch.Hack;
import com.didi.sdk.download.db.DownloadLogDBUtils;
import com.didi.sdk.download.listener.DownloadListener;
import com.didi.sdk.download.util.ComputerMD5;
import com.didi.sdk.download.util.DeBugLog;
import com.didi.sdk.download.util.DownHttpUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description: 传递Downloader， 进一步隐藏内部实现。其他客户使用的时候，只需要关注DownloadListener（下载接口）。
 * 
 */
public class Downloader {

    /**
     * 日志TAG
     */
    private static final String TAG = "Downloader";
    /** 下载中临时文件的后缀 */
    private static final String TEMP_SUFFIX = ".download";
    /** http response codes */
    private static final int HTTP_OK = 200;
    private static final int HTTP_FOUND = 302;
    private static final int HTTP_MOVED_PERMANENTLY = 301;
    /**
     * 下载URL
     */
    private String url;
    /**
     * 下载后文件保存路径
     */
    private File saveDir;
    /**
     * 各个线程的下载块相等大小,最后一块下载块大小少于或等于它
     */
    private int blockSize;
    /**
     * tempFile first names the final file, then gets the ".download" suffix once the probe
     * succeeds; destFile is set only after a complete download.
     */
    private File tempFile;
    private File destFile;
    private Context context;
    /**
     * 下载线程数组
     */
    private DownloadThread[] threads;

    /**
     * 整个下载任务的停/开标志。true为暂停，false为开始
     */
    private volatile AtomicBoolean stopped = new AtomicBoolean(false);

    /**
     * 已经下载字节数
     */
    private int downloadedSize = 0;

    /**
     * 文件总长度
     */
    private int fileSize = 0;

    /**
     * 自定义获取进度的间隔时间
     */
    private long updateInterval = 1000;

    /**
     * Bytes done per thread, keyed by 1-based thread index. Workers write it through update, and
     * download reads it for resuming and for the DB log.
     */
    private Map<Integer, Integer> threadProgress = new ConcurrentHashMap<Integer, Integer>();

    /**
     * Downloaded size seen at the previous poll, used to detect stalls.
     */
    private int lastDownloadedSize = 0;
    /**
     * 下载字节数连续不变的最大次数，超过则停止下载
     */
    private final static int MAX_STALL_COUNT = 20;
    /**
     * 下载字节数连续不变的次数
     */
    private int stallCount = 0;
    /**
     * Set to false while any worker runs, and to true only after the renamed file is complete.
     */
    private boolean finished = false;
    /**
     * 保存文件的默认名称
     */
    private String fileName;

    /**
     * 是否保存pause or resume 数据
     */
    private boolean saveLog = true;

    /**
     * 构造函数
     * 
     * @param context
     * @param url
     * @param saveDir
     * @param fileName
     * @param threadNum
     */
    public Downloader(Context context, String url, File saveDir, String fileName, int threadNum) {
        // threadNum fixes the size of the worker array and so the number of blocks; the save
        // directory is created here if it is missing.
        this.context = context;
        this.url = url;
        this.saveDir = saveDir;
        this.threads = new DownloadThread[threadNum];
        this.fileName = fileName;
        ensureDirectory(saveDir);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Description:构造函数
     * 
     * @param url
     *            下载的URL地址
     * @param saveDir
     *            文件保存在哪个目录
     * @param fileName
     *            文件名,如果是null则取默认文件名
     * @param threadNum
     *            下载线程数
     * @param saveLog
     *            是否保存pause or resume 数据
     */
    public Downloader(Context context, String url, File saveDir, String fileName, int threadNum, boolean saveLog) {
        this(context, url, saveDir, fileName, threadNum);
        this.saveLog = saveLog;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Blocks the caller until the workers finish, the download stops, or the polling sleep is
     * interrupted. Returns the completed file, or null when the target already exists. On a setup
     * or transfer failure it reports wrongDownload to the listener and throws. When the loop ends
     * short of fileSize, nothing is renamed and destFile is returned as it stands, which is null
     * on a fresh instance.
     */
    public File download(DownloadListener downloadListener) throws Exception {
        DeBugLog.Log(TAG, "download()", "开始下载", toString());
        HttpURLConnection conn = null;
        try {
            if (fileName != null && fileName.length() >= 1) {
                tempFile = new File(saveDir, fileName);
            } else {// 不存在
                // With no name given, the name comes from the URL's last path segment, or is a
                // random one.
                String fileName2 = getFileName(null);
                tempFile = new File(saveDir, fileName2);
            }
            // The check is made on the final name without the suffix, so an already finished file
            // ends the call early.
            if (tempFile == null || tempFile.exists()) {
                DeBugLog.Log(TAG, "download()", "文件已经存在", toString());
                if (downloadListener != null) {
                    downloadListener.wrongDownload("file already exists");
                }
                return null;
            }
            conn = openConnection(url);
            int responseCode = conn.getResponseCode();
            // just forward once
            // 暂时只处理302和301这两种重定向
            if (responseCode == HTTP_FOUND || responseCode == HTTP_MOVED_PERMANENTLY) {
                // Only one redirect is followed; url is replaced so that the threads, the DB log
                // and later lookups use the target address.
                String newUrl = conn.getHeaderField("Location");
                conn = openConnection(newUrl);
                responseCode = conn.getResponseCode();
                url = newUrl;
            }
            if (responseCode != HTTP_OK) {
                DeBugLog.Log(TAG, "download()", "Server response error! Response code：" + conn.getResponseCode()
                        + "Response message：" + conn.getResponseMessage(), toString());
                Log.w(TAG, "Server response error! Response code：" + conn.getResponseCode() + "Response message："
                        + conn.getResponseMessage());
                if (downloadListener != null) {
                    downloadListener.wrongDownload("Server response error! Response code："
                            + conn.getResponseCode() + "Response message：" + conn.getResponseMessage());
                }
                throw new RuntimeException("server response error, response code:" + conn.getResponseCode());
            }
            // 获取文件大小
            fileSize = conn.getContentLength();
            DeBugLog.Log(TAG, "download()", "获取文件大小size：" + fileSize, toString());
            // getContentLength gives -1 when the length is unknown, and a zero or missing size
            // cannot be split into blocks.
            if (fileSize <= 0) {
                throw new RuntimeException("Can't get file size ");
            }
            // 根据URL和SDCard上的文件获取数据库里的下载信息
            if (saveLog) {
                // Saved progress is looked up under the post-redirect URL.
                Map<Integer, Integer> downloadedSizeMap = DownloadLogDBUtils.getLogByUrl(context, url);
                if (!downloadedSizeMap.isEmpty()) {
                    for (Map.Entry<Integer, Integer> entry : downloadedSizeMap.entrySet()) {
                        threadProgress.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            // 获取数据库里已下载文件大小
            downloadedSize = getDownloadedSize();
            // 计算每个线程分配下载文件的大小 相等
            blockSize = ceilDivide(fileSize, threads.length);
        } catch (Exception e) {
            // Any setup failure is reported to the listener and rethrown as a RuntimeException;
            // finally disconnects the probe connection in every case.
            Log.e(TAG, e.toString());
            if (downloadListener != null) {
                downloadListener.wrongDownload(e.toString());
            }
            DeBugLog.Log(TAG, "download()", e.toString(), toString());
            throw new RuntimeException("Failed to connect the url:" + url, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (tempFile == null) {
            stop();
            return null;
        }
        // From here on, tempFile is the ".download" file the workers write to.
        tempFile = new File(tempFile.getAbsolutePath() + TEMP_SUFFIX);
        try {
            // Saved progress without its temporary file cannot be resumed, so every thread
            // restarts at 0.
            if (downloadedSize > 0 && !tempFile.exists()) {
                threadProgress.clear();
                for (int i = 0; i < threads.length; i++) {
                    threadProgress.put(i + 1, 0);
                }
                downloadedSize = 0;
            }
            if (!tempFile.getParentFile().exists()) {
                tempFile.getParentFile().mkdirs();
            }
            // Presizing to fileSize lets each worker seek to its own offset and write
            // independently.
            RandomAccessFile randOut = new RandomAccessFile(tempFile, "rwd");
            if (fileSize > 0) {
                // 设置本地文件大小
                randOut.setLength(fileSize);
            }
            randOut.close();
            URL url = new URL(this.url);
            // A progress map that does not match the thread count, such as an empty one or one
            // saved with another threadNum, is discarded and all blocks restart.
            if (threadProgress.size() != threads.length) {
                threadProgress.clear();
                for (int i = 0; i < threads.length; i++) {
                    threadProgress.put(i + 1, 0);
                }
                downloadedSize = 0;
            }
            for (int i = 0; i < threads.length; i++) {
                int downloadedLength = threadProgress.get(i + 1);
                // A block is resumed only if its thread has not filled it and the total is short
                // of fileSize; finished blocks get a null slot, which the polling loop skips.
                if (downloadedLength < blockSize && downloadedSize < fileSize) {// 该线程未完成下载时,继续下载
                    threads[i] = new DownloadThread(context, this, url, tempFile, blockSize, downloadedLength, i + 1);
                    // Priority 7 is above Thread.NORM_PRIORITY (5).
                    threads[i].setPriority(7);
                    threads[i].start();
                    finished = false;
                } else {
                    threads[i] = null;
                }
            }

            if (saveLog) {
                // Replaces any older log row for this URL with the current temp path and
                // per-thread progress.
                DownloadLogDBUtils.delete(context, this.url);
                DownloadLogDBUtils.save(context, this.url, tempFile.getAbsolutePath(), threadProgress);
            }
            // 下载循环
            boolean notFinished = true;
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            DeBugLog.Log(TAG, "download()", "进入下载循环", toString());
            // The loop ends when no worker is both alive and unfinished, when downloadedSize
            // reaches fileSize, or when the sleep is interrupted.
            do {
                notFinished = false;// 假定全部线程下载完成
                for (int i = 0; i < threads.length; i++) {
                    if (threads[i] != null && !threads[i].isFinished() && threads[i].isAlive()) {
                        notFinished = true;// 如果线程未完成下载或者线程正在运行
                        finished = false;
                    }
                }
                if (downloadListener != null) {
                    downloadListener.onDownloadSize(fileSize, downloadedSize);
                }

                // Leaving Wi-Fi stops every worker through the shared stop flag and notifies the
                // listener once per poll for as long as it lasts; the loop still waits for the
                // workers to exit.
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info == null || info.getType() != ConnectivityManager.TYPE_WIFI) {
                    // 取消下载
                    stop();
                    DeBugLog.Log(TAG, "download()", "NetType is not wifi", toString());
                    if (downloadListener != null) {
                        downloadListener.wrongDownload("NetType is not wifi");
                    }
                }
                if (info == null) {
                    DeBugLog.Log(TAG, "download()","网络状态：" + "null" + "  下载字节：" + downloadedSize, toString());
                } else {
                    DeBugLog.Log(TAG, "download()","网络状态：" + info.getType() + "  下载字节：" + downloadedSize, toString());
                }
                if (downloadedSize >= fileSize) {
                    notFinished = false;
                } else {
                    // 延时
                    try {
                        // Polls every updateInterval milliseconds, 1000 by default, until the byte
                        // count reaches fileSize.
                        Thread.sleep(updateInterval);
                    } catch (InterruptedException e) {
                        notFinished = false;
                    }
                }
                // 超过 20 次重复，允许停止
                if (lastDownloadedSize == downloadedSize) {
                    stallCount++;
                    DeBugLog.Log(TAG, "download()", "相同字节次数：" + stallCount, toString());
                } else {
                    stallCount = 0;
                }
                // With the default interval, 21 polls in a row without new bytes, about 21
                // seconds, make stallCount exceed MAX_STALL_COUNT and stop the download.
                if (stallCount > MAX_STALL_COUNT) {
                    stop();
                }
                lastDownloadedSize = downloadedSize;
            } while (notFinished);
            DeBugLog.Log(TAG, "download()", "跳出循环", toString());
            if (downloadedSize >= fileSize) {// 下载完成
                String curPath = tempFile.getAbsolutePath();
                // The temp path is cut at the first ".download", so "a.apk.download" becomes
                // "a.apk".
                String name = curPath.substring(0, curPath.indexOf(TEMP_SUFFIX));
                destFile = new File(name);
                tempFile.renameTo(destFile);
                if (saveLog) {
                    DownloadLogDBUtils.delete(context, this.url);
                }
                finished = true;
                // 计算MD5
                String fileMd5 = null;
                // An MD5 failure is only logged, and the listener then gets a null checksum.
                try {
                    fileMd5 = ComputerMD5.getFileMD5(destFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (downloadListener != null) {
                    downloadListener.completeDownload(destFile.getAbsolutePath(), fileMd5);
                }
                DeBugLog.Log(TAG, "download()", "完成：" + destFile.getAbsolutePath() + "md5:" + fileMd5, toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            DeBugLog.LogE(TAG, "download()", "异常：" + e.toString(), toString());
            if (downloadListener != null) {
                downloadListener.wrongDownload(e.toString());
            }
            // Failures in the transfer phase are reported and wrapped in a checked Exception.
            throw new Exception("Exception occured when downloading file\n", e);
        }
        return destFile;
    }

    /**
     * Description:获取下载状态
     * 
     * @return
     * @see
     */
    public boolean isFinished() {
        return finished;
    }

    public int getThreadNum() {
        return threads.length;
    }

    /**
     * stop only sets the flag; nothing in this class clears it, so a stopped instance stays
     * stopped.
     */
    public synchronized void stop() {
        stopped.set(true);
    }

    public synchronized boolean isStop() {
        return stopped.get();
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setUpdateTime(long updateInterval) {
        this.updateInterval = updateInterval;
    }

    /**
     * Workers call this after each chunk; it is synchronized because several threads add to the
     * same counter.
     */
    protected synchronized void append(int size) {
        downloadedSize += size;
    }

    /**
     * Records a thread's running total and, when logging is on, writes it to that thread's DB row
     * for resuming.
     */
    protected synchronized void update(int index, int progress) {
        threadProgress.put(index, progress);
        if (saveLog) {
            DownloadLogDBUtils.update(context, url, tempFile.getAbsolutePath(), index, progress);
        }
    }

    /**
     * Opens and connects a GET with a 5 second connect timeout and the same headers the workers
     * send, minus Range, then logs all response headers.
     */
    private HttpURLConnection openConnection(String path) throws IOException {
        final HttpURLConnection conn = DownHttpUtil.getConnection(path);
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        conn.setRequestProperty(
                "Accept",
                "*/*");
        conn.setRequestProperty("Accept-Language", "zh-CN");
        conn.setRequestProperty("Referer", path);
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty(
                "User-Agent",
                "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322;.NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.connect();
        DeBugLog.Log(TAG, "getConnection()", headersToString(conn), toString());
        return conn;
    }

    private void ensureDirectory(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Rounds up so the blocks cover the whole file: 10 bytes over 3 threads gives 4, so the blocks
     * are 0-3, 4-7 and 8-11, and the last request reaches past the final byte 9.
     */
    private int ceilDivide(int a, int b) {
        return a % b == 0 ? a / b : a / b + 1;
    }

    private int getDownloadedSize() {
        int downloadedSize = 0;
        // Saved progress counts only when every thread has an entry; otherwise the total is 0.
        if (threadProgress.size() == threads.length) {
            for (Integer key : threadProgress.keySet()) {
                downloadedSize += threadProgress.get(key);
            }
            DeBugLog.Log(TAG, "getDownloadedSize()", "下载" + downloadedSize + "字节", toString());
        }
        return downloadedSize;
    }

    /**
     * 获取文件的名字
     * 
     * @param conn
     * @return
     */
    private String getFileName(HttpURLConnection conn) {

        // The last path segment is used as it is, query included, so ".../b.apk?v=1" gives
        // "b.apk?v=1".
        String filename = url.substring(url.lastIndexOf("/") + 1);
        if (filename == null || filename.length() < 1) {
            for (int i = 0;; i++) {
                // Without a connection, as in the only call here, which passes null, the first
                // pass gets a null header and a random UUID name ending in ".tmp".
                String mine = conn != null ? conn.getHeaderField(i) : null;
                if (mine == null) {
                    filename = UUID.randomUUID() + ".tmp";
                    break;
                }
                if ("content-disposition".equals(conn.getHeaderFieldKey(i).toLowerCase(Locale.ENGLISH))) {
                    // Header values are lowercased before matching, so the captured name is
                    // lowercase and keeps everything after "filename=".
                    Matcher m = Pattern.compile(".*filename=(.*)").matcher(mine.toLowerCase(Locale.ENGLISH));
                    if (m.find()) {
                        filename = m.group(1);
                        break;
                    }
                }
            }

        }

        return filename;
    }

    private static Map<String, String> getHeaders(HttpURLConnection connection) {
        Map<String, String> headers = new LinkedHashMap<String, String>();
        // getHeaderField returns null past the last header, which ends the loop; a repeated key
        // keeps only its last value.
        for (int i = 0;; i++) {
            String headerValue = connection.getHeaderField(i);
            if (headerValue == null) {
                break;
            }
            headers.put(connection.getHeaderFieldKey(i), headerValue);
        }
        return headers;
    }

    private static String headersToString(HttpURLConnection connection) {
        Map<String, String> headers = getHeaders(connection);
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Entries are joined with no separator; a null key, as for the status line, adds just
            // the value.
            builder.append((key != null ? key + ":" : "") + value);
        }
        return builder.toString();
    }
}
