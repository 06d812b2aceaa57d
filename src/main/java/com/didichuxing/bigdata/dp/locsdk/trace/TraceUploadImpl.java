/*
 * Buffers location points in memory, writes them as text lines into digit-named files under the
 * app's private files directory, and later posts those files to a server in comma-joined chunks.
 * onStart must run first: it builds the TraceData header, takes the Handler on which file writes
 * and scheduled uploads run, and starts the periodic upload cycle. insertPoint then adds points
 * and flushes them about every 30 seconds. onStop flushes what is left and replaces the periodic
 * upload with a single upload one minute later. Point collection and upload scheduling are skipped
 * while the remote toggle is off. File appends and uploads share one write lock, so a flush cannot
 * write into a file while an upload is rewriting it.
 */
package com.didichuxing.bigdata.dp.locsdk.trace;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.bigdata.dp.locsdk.ApolloProxy;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.didichuxing.bigdata.dp.locsdk.SensorMonitor;
import com.didichuxing.bigdata.dp.locsdk.Utils;
import com.didichuxing.bigdata.dp.locsdk.net.NetUtils;
import com.didichuxing.bigdata.dp.locsdk.trace.data.TraceData;
import com.didichuxing.bigdata.dp.locsdk.trace.data.TracePoint;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class TraceUploadImpl implements ITraceUpload {
    private Context context;
    /**
     * Remembered so that a later onStart can copy it into a fresh TraceData; empty text is used if
     * it was never set.
     */
    private String appVersion = null;
    private String userId = null;

    /**
     * Created lazily from the context on first use and then reused.
     */
    private WifiManager wifiManager;

    /**
     * Null until onStart; while it is null, inserted points are dropped and setters only store
     * their values.
     */
    private TraceData traceData = null;
    // time of the last flush
    private long lastFlushTime = 0;
    // a point with empty provider was inserted
    private boolean emptyLocationSeen = false;
    /**
     * A flush happens on the first point inserted at least 30 s after the previous flush or after
     * onStart.
     */
    private final static int flushIntervalMs = 30 * 1000;

    // Handler used for asynchronous io and network operations
    private Handler handler = null;

    // lock and read/write files in local directory
    private ReadWriteLock fileLock = new ReentrantReadWriteLock();

    // files should be less than 1M
    private final static int smallFileLimit = 1 * 1024 * 1024;
    private final static int readBufferSize = 20 * 1024;

    // local dir traceupload
    private final static String traceDirSuffix = "/.locsdk/traceupload/";

    /**
     * Defaults to 30 minutes; onStart replaces it with the value from ApolloProxy, and the
     * periodic task reads it each time it reschedules itself.
     */
    private long uploadIntervalMs = 30 * 60 * 1000;
    /**
     * The repeating task reschedules itself after each upload; the one-shot task runs once, posted
     * by onStop.
     */
    private UploadRunnable periodicUploadTask = new UploadRunnable(true);
    private UploadRunnable delayedUploadTask = new UploadRunnable(false);

    // listeners info
    volatile private StringBuilder listenersInfo;

    /**
     * Lines are joined with commas into one request body until it reaches at least 5120
     * characters, so a body can exceed this by up to one line.
     */
    private final static int maxChunkLength = 5 * 1024;
    // archive max bytes, 5 * 6M
    private final static long maxTraceDirBytes = 5 * 6 * 1024 * 1024;

    // apollo key
    private final static String toggleKey = "ddlocsdk_trace_toggle";

    private TraceUploadImpl(Context context) {
        // Only the application context is kept, so this object does not hold a shorter-lived
        // context such as an Activity.
        this.context = context.getApplicationContext();
    }

    public static TraceUploadImpl newInstance(Context context) {
        return new TraceUploadImpl(context);
    }

    @Override
    public void onStart(Handler handler) {
        // Each start creates a new TraceData, so the header and point list begin fresh; values set
        // before start come from the stored fields.
        traceData = new TraceData();
        traceData.setOsType("android");
        traceData.setBrand(android.os.Build.BRAND);
        traceData.setOsVersion(android.os.Build.VERSION.RELEASE);
        traceData.setModel(android.os.Build.MODEL);
        traceData.setAppId(context.getPackageName());
        traceData.setSdkVersion("2.3.88-201710271630");
        traceData.setAppVersion(appVersion == null ? "" : appVersion);
        traceData.setStartTime(System.currentTimeMillis());
        traceData.setListenersInfo(String.valueOf(listenersInfo));

        fillDeviceInfo();
        traceData.setUserId(userId == null ? "" : userId);

        // A non-zero flush time enables the 30 s flush check in insertPoint; onStop sets it back
        // to 0.
        lastFlushTime = System.currentTimeMillis();
        emptyLocationSeen = false;

        // File writes and scheduled uploads are posted to this handler, so they run on its thread
        // rather than the caller's.
        this.handler = handler;
        if (isTraceEnabled()) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    // Posted so that the directory scan runs on the handler thread.
                    deleteStaleFiles(getTraceDir());
                }
            });

            // reset interval
            this.handler.removeCallbacks(delayedUploadTask);
            // A pending one-shot upload left by a previous onStop is cancelled because the
            // periodic cycle started here takes over; the first periodic upload runs one interval
            // after start.
            uploadIntervalMs = ApolloProxy.getInstance().requestUploadTraceInterval();
            this.handler.postDelayed(periodicUploadTask, uploadIntervalMs);
        }
    }

    /**
     * Deletes every regular file the filter accepts, meaning anything that is not a non-empty,
     * digit-only file of at most 5 MiB (5,242,880 bytes); for example, a leftover copy named
     * "12back" is removed because its name has letters, and subdirectories are left alone.
     */
    private void deleteStaleFiles(File dir) {
        if (dir != null) {
            FileFilter filter = new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    if (pathname.isDirectory()) {
                        return false;
                    } else {
                        // keep a file only if:
                        // 1. file name contains only digits (should be trace file)
                        // 2. not empty
                        // 3. file size not larger than 5Mb
                        return !(TextUtils.isDigitsOnly(pathname.getName()) &&
                                pathname.length() != 0 && pathname.length() <= 5 * smallFileLimit);
                    }
                }
            };

            File[] files = dir.listFiles(filter);
            if (files != null) {
                List<File> list = new ArrayList<File>(Arrays.asList(files));
                for (File file : list) {
                    file.delete();
                }
            }
        }
    }

    @Override
    public void onStop() {
        // Resetting to 0 stops insertPoint from flushing on time until the next onStart.
        lastFlushTime = 0;
        emptyLocationSeen = false;
        if (traceData != null) {
            // Remaining points are written out so that points buffered before stopping reach the
            // file.
            if (traceData.getTracePointsSize() > 0) {
                flushTracePoints();
            }
        }
        if (isTraceEnabled()) {
            if (handler != null) {
                // The periodic cycle stops, and a single upload is posted 60000 ms later to send
                // what was just flushed; onStart cancels it if it has not run yet.
                handler.removeCallbacks(periodicUploadTask);
                handler.postDelayed(delayedUploadTask, 60000);
            }
        }
    }

    @Override
    public void onSetAppVersion(String app_version) {
        // Updates the live header when running and stores the value so that the next onStart uses
        // it too.
        if (traceData != null) {
            traceData.setAppVersion(app_version);
        }
        appVersion = app_version;
    }

    @Override
    public void onObtainPhone(String phone) {
        // Same pattern as the app version: applied to the current header if there is one, and kept
        // for later starts.
        if (traceData != null) {
            traceData.setUserId(phone);
        }
        userId = phone;
    }

    @Override
    public void insertPoint(long timeStamp, String coordtype, double lat, double lng, float accuracy, String provider, long fetchDelta) {

        // The toggle is read on every point, so turning it off stops collection at once without an
        // onStop.
        if (!isTraceEnabled()) return;

        if (traceData != null) {
            TracePoint tp = traceData.newTracePoint(timeStamp, coordtype, lat, lng, accuracy, provider, fetchDelta);
            if (TextUtils.isEmpty(provider) && !emptyLocationSeen) {
                emptyLocationSeen = true;
            }
            traceData.addTracePoint(tp);

            long current = System.currentTimeMillis();
            // Example: after a flush at 10,000 ms, a point at 39,999 ms does not flush (29,999 <
            // 30,000), but one at 40,000 ms does, and the clock restarts at 40,000; the point just
            // added is part of that flush.
            if (lastFlushTime != 0 && (current - lastFlushTime >= flushIntervalMs)) {
                flushTracePoints();
                lastFlushTime = current;
            }
        }
    }

    @Override
    public void setListenersInfo(StringBuilder s) {
        if (traceData != null) {
            traceData.setListenersInfo(String.valueOf(s));
        }
        listenersInfo = s;
    }

    /**
     * Refreshes the permission, Wi-Fi, GPS and network fields; it runs at start and again before
     * each flush, so each written block carries the state at flush time.
     */
    private void fillDeviceInfo() {
        traceData.setLocPerm(Utils.getLocationSwitchLevel(context));
        traceData.setWifiPerm((byte) (SensorMonitor.getInstance(context).isWifiAllowScan() ? 1 : 0));
        traceData.setGpsState((byte) (SensorMonitor.getInstance(context).isGpsEnabled() ? 1 : 0));
        traceData.setWifiState(getWifiState());
        traceData.setNetworkMode(Utils.getConnectedType(context));
    }

    private byte getBluetoothState() {
        byte ret = -1;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            try {
                ret = (byte) (adapter.isEnabled() ? 1 : 0);
            } catch (SecurityException exception) {
            }
        }
        return ret;
    }

    /**
     * Returns 1 if Wi-Fi is enabled, and 0 if it is disabled or there is no context.
     */
    private byte getWifiState() {
        byte ret = 0;
        if (context != null) {
            if (wifiManager == null) {
                wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            }
            ret = (byte) (wifiManager.isWifiEnabled() ? 1 : 0);
        }
        return ret;
    }

    private String getWifiSsid() {
        String ret = "";
        if (context == null) return ret;
        if (wifiManager == null) {
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }
        if (wifiManager == null) return ret;

        try {
            ret = wifiManager.getConnectionInfo().getSSID();
            if (TextUtils.isEmpty(ret)) {
                ret = "";
            } else {
                ret = Base64.encodeToString(ret.getBytes("UTF-8"), Base64.NO_WRAP);
            }
        } catch (SecurityException exception) {
            ret = "";
        } catch (NullPointerException exception) {
            ret = "";
        } catch (UnsupportedEncodingException exception) {
            ret = "";
        }
        return ret;
    }

    private String getWifiBssid() {
        String ret = "";
        if (context == null) return ret;
        if (wifiManager == null) {
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }
        if (wifiManager == null) return ret;

        try {
            ret = wifiManager.getConnectionInfo().getBSSID().toLowerCase();  // 统一小写，避免歧义
        } catch (SecurityException exception) {
        } catch (NullPointerException exception) {
        }
        return ret;
    }

    /**
     * Synchronized so that two flushes cannot interleave generating the strings and clearing the
     * point list.
     */
    private synchronized void flushTracePoints() {
        if (traceData != null) {
            fillDeviceInfo();

            // Header and content are captured as strings before the points are cleared, so the
            // posted write uses this snapshot even though the list is emptied right after.
            final String header = traceData.generateHeadString();
            final String content = traceData.generateContentString();
            // A null content leaves the points in memory for a later flush.
            if (content != null) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Header and content go on one line, so each flush adds one line to
                            // the trace file, and the upload treats each line as one item.
                            appendLine(header + content);
                        }
                    });
                }
                traceData.clearTracePoints();
            }
        }
    }

    @Override
    public void uploadTrace() {
        // Without a network connection nothing happens, and the files stay on disk for a later
        // attempt.
        if (!NetUtils.isNetWorkConnected(context)) return;
        // The write lock keeps appendLine from adding to a file while that file is read, deleted
        // and replaced below.
        fileLock.writeLock().lock();
        try {
            File traceDir = getTraceDir();
            if (traceDir == null) return;
            File[] files = traceDir.listFiles();
            if (files == null) return;
            List<File> list = new ArrayList<File>(Arrays.asList(files));
            if (list.size() == 0) return;
            for (File file : list) {
                // Lines that fail to upload are collected in a sibling file whose name ends in
                // "back"; that file later replaces the original.
                File copy = new File(file.getAbsolutePath() + "back");
                boolean created = false;
                try {
                    created = copy.createNewFile();
                } catch (IOException exception) {
                }
                // If the copy already exists or cannot be created, the upload stops here and the
                // remaining files wait for the next run; the outer finally still releases the
                // lock.
                if (!created) {
                    return;
                }

                BufferedReader reader = null;
                BufferedWriter writer = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)), 4096);
                    writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(copy, true), Charset.forName("utf8")), 4096);
                    String line = null;
                    String buffer = "";
                    int count = 0;
                    while ((line = reader.readLine()) != null) {
                        // Empty lines are skipped and not counted, so count is the number of lines
                        // in the current chunk.
                        if (line.length() == 0) {
                            continue;
                        } else {
                            ++count;
                        }
                        if (buffer.length() != 0) {
                            buffer += ",";
                        }
                        buffer += line;
                        // Example: three 2,000-character lines give a buffer of 2000, then 4001,
                        // then 6002 characters; the third line crosses 5,120, so one request
                        // carries all three with count 3, and the buffer starts again empty.
                        if (buffer.length() >= maxChunkLength) {
                            uploadChunk(buffer, writer, count);
                            buffer = "";
                            count = 0;
                        }
                    }
                    // in procedure(io error), buffer drops
                    if (buffer.length() > 0) {
                        // The last partial chunk is sent even though it is below the size limit.
                        uploadChunk(buffer, writer, count);
                    }
                } catch (Throwable t) {

                } finally {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (IOException exception) {

                        }
                    }
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException exception) {

                        }
                    }
                    // The original is deleted in every case; if any chunk failed, the copy holds
                    // those lines and takes the original name, otherwise the empty copy is
                    // removed, so only unsent lines survive.
                    file.delete();
                    if (copy.length() == 0) {
                        copy.delete();
                    } else {
                        copy.renameTo(file);
                    }
                }
            }
        } finally {
            fileLock.writeLock().unlock();
        }
    }

    /**
     * Posts one chunk; on failure it splits the chunk back into lines at the commas and writes
     * them to the copy, one per line, so they are retried on a later upload.
     */
    private void uploadChunk(String chunk, BufferedWriter writer, int count) throws IOException {
        boolean status = postTrace(chunk, count);
        LogHelper.write("trace upload request finished, status -> " + status + ", buffer len -> " + chunk.length());
        if (!status) {
            for (String s : chunk.split(",")) {
                writer.write(s + "\n");
            }
        }
    }

    /**
     * Runs on the handler thread under the same write lock that uploadTrace holds; a write error
     * is swallowed, and the line is lost.
     */
    private void appendLine(String str) {
        fileLock.writeLock().lock();
        try {
            File file = getOrCreateTraceFile();
            if (file == null) return;

            BufferedWriter writer = null;
            try {
                writer = new BufferedWriter(
                        new OutputStreamWriter(new FileOutputStream(file, true), Charset.forName("utf8")),
                        4096);
                writer.write(str + "\n");
            } catch (Throwable t) {
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException exception) {

                    }
                }
            }
        } finally {
            fileLock.writeLock().unlock();
        }
    }

    // get or create file to write trace
    private File getOrCreateTraceFile() {
        // Digit-only files count as trace files toward the total; the one under 1 MiB with the
        // greatest name is reused for appending, files over 5 MiB and non-directory entries
        // without a digit-only name are deleted, and files between 1 and 5 MiB are kept but not
        // appended to.
        File dir = getTraceDir();
        if (dir == null) return null;

        File file = null;
        long totalBytes = 0;
        File[] files = dir.listFiles();
        List<File> deleteList = new ArrayList<>();
        if (files != null) {
            for (File f : files) {
                String filename = f.getName();
                if (f.isFile() && (filename.length() > 0) && TextUtils.isDigitsOnly(filename)) {
                    // trace file
                    totalBytes += f.length();

                    if (f.length() < smallFileLimit) {
                        // small file
                        if (file != null) {
                            // keep the small file with the greatest name
                            if (filename.compareTo(file.getName()) > 0) {
                                file = f;
                            }
                        } else {
                            file = f;
                        }
                    } else if (f.length() > 5 * smallFileLimit) {
                        // oversized file, should be deleted
                        totalBytes -= f.length();
                        deleteList.add(f);
                    }
                } else {
                    // non trace file, should be deleted
                    if (!f.isDirectory()) {
                        deleteList.add(f);
                    }
                }
            }
            // delete bad files
            for (File f : deleteList) {
                f.delete();
            }
        }

        // if too much files exist, delete old file to free up space
        if (totalBytes >= maxTraceDirBytes) {
            // At 30 MiB (31,457,280 bytes) or more, the files that sort first by name are removed
            // until the total drops below that limit.
            trimOldFiles(dir, totalBytes);
        }

        // if file == null then no trace file exist, create one
        if (file == null) {
            // The new file is named with the current time in milliseconds, so files created later
            // get greater names, which the selection above and trimOldFiles rely on.
            file = new File(dir.toString() + "/" + System.currentTimeMillis());
            boolean status = false;
            try {
                status = file.createNewFile();
            } catch (IOException exception) {

            }
            // Null tells appendLine to give up, and that line is dropped.
            if (!status) return null;
        }
        return file;
    }

    // delete files in filename order until the total size is below the limit
    private void trimOldFiles(File dir, long total) {
        if (dir == null) return;
        File[] files = dir.listFiles();
        if (files == null) return;
        List<File> list = new ArrayList<>(Arrays.asList(files));

        // Digit names of equal length compare in numeric order, so the timestamp names created by
        // getOrCreateTraceFile sort oldest first.
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByName((File) o1, (File) o2);
            }

            public int compareByName(File f1, File f2) {
                return f1.getName().compareTo(f2.getName());
            }
        });

        // Example: with 32 MiB in total and a 30 MiB limit, files are deleted from the oldest
        // until more than 2 MiB is gone; a file that cannot be deleted is skipped and does not
        // reduce the total.
        for (File file : list) {
            long length = file.length();
            if (!file.delete()) continue;
            total -= length;
            if (total < maxTraceDirBytes) break;
        }
    }

    /**
     * Returns the trace directory under the app's private files directory and creates it if
     * needed; it returns null when there is no context or files directory, or when the path is not
     * a directory and cannot be created.
     */
    private File getTraceDir() {
        File dir = null;
        if (context == null) return dir;
        File base = context.getFilesDir();
        if (base == null) return dir;
        dir = new File(base, traceDirSuffix);
        if (!dir.exists() || !dir.isDirectory()) {
            boolean status = false;
            try {
                status = dir.mkdirs();
            } catch (SecurityException exception) {

            }
            if (!status) {
                dir = null;
            }
        }
        return dir;
    }

    /**
     * A request counts as successful unless the post call throws; any exception marks it failed
     * and reports an event with the chunk's line count and the exception's message.
     */
    private boolean postTrace(final String body, final int count) {
        boolean status = true;

        try {
            // The last argument is a PEM certificate handed to the post helper along with the
            // endpoint and the body.
            NetUtils.post3("https://loc.map.example/v1/sdktrace", body,
                    "-----BEGIN CERTIFICATE-----\nMIIEaTCCA1GgAwIBAgILBAAAAAABRE7wQkcwDQYJKoZIhvcNAQELBQAwVzELMAkG\nA1UEBhMCQkUxGTAXBgNVBAoTEEdsb2JhbFNpZ24gbnYtc2ExEDAOBgNVBAsTB1Jv\nb3QgQ0ExGzAZBgNVBAMTEkdsb2JhbFNpZ24gUm9vdCBDQTAeFw0xNDAyMjAxMDAw\nMDBaFw0yNDAyMjAxMDAwMDBaMGYxCzAJBgNVBAYTAkJFMRkwFwYDVQQKExBHbG9i\nYWxTaWduIG52LXNhMTwwOgYDVQQDEzNHbG9iYWxTaWduIE9yZ2FuaXphdGlvbiBW\nYWxpZGF0aW9uIENBIC0gU0hBMjU2IC0gRzIwggEiMA0GCSqGSIb3DQEBAQUAA4IB\nDwAwggEKAoIBAQDHDmw/I5N/zHClnSDDDlM/fsBOwphJykfVI+8DNIV0yKMCLkZc\nC33JiJ1Pi/D4nGyMVTXbv/Kz6vvjVudKRtkTIso21ZvBqOOWQ5PyDLzm+ebomchj\nSHh/VzZpGhkdWtHUfcKc1H/hgBKueuqI6lfYygoKOhJJomIZeg0k9zfrtHOSewUj\nmxK1zusp36QUArkBpdSmnENkiN74fv7j9R7l/tyjqORmMdlMJekYuYlZCa7pnRxt\nNw9KHjUgKOKv1CGLAcRFrW4rY6uSa2EKTSDtc7p8zv4WtdufgPDWi2zZCHlKT3hl\n2pK8vjX5s8T5J4BO/5ZS5gIg4Qdz6V0rvbLxAgMBAAGjggElMIIBITAOBgNVHQ8B\nAf8EBAMCAQYwEgYDVR0TAQH/BAgwBgEB/wIBADAdBgNVHQ4EFgQUlt5h8b0cFilT\nHMDMfTuDAEDmGnwwRwYDVR0gBEAwPjA8BgRVHSAAMDQwMgYIKwYBBQUHAgEWJmh0\ndHBzOi8vd3d3Lmdsb2JhbHNpZ24uY29tL3JlcG9zaXRvcnkvMDMGA1UdHwQsMCow\nKKAmoCSGImh0dHA6Ly9jcmwuZ2xvYmFsc2lnbi5uZXQvcm9vdC5jcmwwPQYIKwYB\nBQUHAQEEMTAvMC0GCCsGAQUFBzABhiFodHRwOi8vb2NzcC5nbG9iYWxzaWduLmNv\nbS9yb290cjEwHwYDVR0jBBgwFoAUYHtmGkUNl8qJUC99BM00qP/8/UswDQYJKoZI\nhvcNAQELBQADggEBAEYq7l69rgFgNzERhnF0tkZJyBAW/i9iIxerH4f4gu3K3w4s\n32R1juUYcqeMOovJrKV3UPfvnqTgoI8UV6MqX+x+bRDmuo2wCId2Dkyy2VG7EQLy\nXN0cvfNVlg/UBsD84iOKJHDTu/B5GqdhcIOKrwbFINihY9Bsrk8y1658GEV1BSl3\n30JAZGSGvip2CTFvHST0mdCF/vIhCPnG9vHQWe3WVjwIKANnuvD58ZAWR65n5ryA\nSOlCdjSXVWkkDoPWoC209fN5ikkodBpBocLTJIg1MGCUF7ThBCIxPTsvFwayuJ2G\nK1pp74P1S8SqtCr4fKGxhZSM9AyHDPSsQPhZSZg=\n-----END CERTIFICATE-----");
        } catch (Exception e) {
            status = false;
            // stat upload error
            HashMap<String, Object> map = new HashMap<>();
            map.put("sdk_ver", "2.3.88");
            map.put("trace_num", String.valueOf(count));
            map.put("reason", e.getMessage());
            OmegaSDK.trackEvent("send_trace_fail", map);
        }
        return status;
    }

    /**
     * Queried on each call rather than cached; one specific package name reads the toggle prefixed
     * with "gulf_", and all other packages read the variant suffixed with "_v5".
     */
    private boolean isTraceEnabled() {
        boolean enabled;
        if (context.getPackageName().equals("com.sdu.didi.gsui")) {
            enabled = Apollo.getToggle("gulf_" + toggleKey).allow();
        } else {
            enabled = Apollo.getToggle(toggleKey + "_v5").allow();
        }
        LogHelper.write("trace apollo toggle returns " + enabled);
        return enabled;
    }

    /**
     * Posted to the handler, so each upload runs on the handler thread.
     */
    private class UploadRunnable implements Runnable {
        boolean isRepeating = false;

        public UploadRunnable(boolean repeating) {
            isRepeating = repeating;
        }

        @Override
        public void run() {
            uploadTrace();
            // Only the repeating task reschedules, using the current interval; onStop ends the
            // cycle by removing the pending post.
            if (isRepeating && handler != null) {
                handler.postDelayed(periodicUploadTask, uploadIntervalMs);
            }
        }
    }
}
