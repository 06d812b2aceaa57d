/*
 * Appends timestamped log lines to a per-day text file on external storage, doing all file work on
 * one background HandlerThread. init starts the thread and its Handler and records the app's
 * package name. setPhonenum supplies the number used in the file name, bamaiLogForDriver posts
 * each write to the handler, and stopWorkThread drops the references and quits the looper. A line
 * is written only when the recorded package equals TARGET_PACKAGE, the handler exists, and both
 * phone number and message are non-empty, so calls before init or after stop are silently dropped.
 */
package com.didi.map.google;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

public class TraceLogUtil {
    private static String packageName = "";
    private static String phoneNumber = "";
    private static final String TARGET_PACKAGE = "com.sdu.didi.gsui";

    /**
     * Both references are read and replaced from different threads; a null handler means logging
     * is off.
     */
    private static AtomicReference<Handler> handlerRef = new AtomicReference<Handler>();
    private static AtomicReference<HandlerThread> threadRef = new AtomicReference<HandlerThread>();
    private static Context appContext;

///////////////////////////////////////////////////////////////////////////
// logging
///////////////////////////////////////////////////////////////////////////

    /**
     * stop the DataWorkThread
     */
    public static void stopWorkThread() {
        Handler handler = handlerRef.get();
        if (null != handler) {
            // This local copy keeps the handler usable inside the posted runnable after the shared
            // reference is cleared.
            final Handler h = handler;
            // Clearing first makes new log calls return early, while writes queued before the quit
            // runnable still run ahead of it.
            handlerRef.set(null);
            threadRef.set(null);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the worker thread, so myLooper is the worker's looper; anything
                    // queued behind this runnable is discarded before the quit.
                    h.removeCallbacksAndMessages(null);
                    Looper.myLooper().quit();
                }
            });
        }
    }

    /**
     * Formats a time as yyyy-MM-dd-HH:mm:ss
     */
    private static String formatTime(long time) {
        // Uses the device's default time zone and locale.
        return new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss").format(new Date(time));
    }

    /**
     * Formats a time as yyyy-MM-dd
     */
    private static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

///////////////////////////////////////////////////////////////////////////
// logging: with initiation for DataWorkThread
///////////////////////////////////////////////////////////////////////////

    /**
     * init DataWorkThread if not initiated
     */
    public static void init(Context context) {
        if (null == context) {

            return;
        }
        if (null == handlerRef) {
            handlerRef = new AtomicReference<Handler>();
        }
        if (null == threadRef) {
            threadRef = new AtomicReference<HandlerThread>();
        }
        // Counts as started only when both references are set; otherwise a fresh thread and
        // handler replace whatever is there.
        if (null != handlerRef.get() && null != threadRef.get()) {
            bamaiLogForDriver("DataWorkThread has started already");
            return;
        }

        appContext = context.getApplicationContext();
        packageName = context.getApplicationContext().getPackageName();

        threadRef.set(new HandlerThread("DataWorkThread"));
        HandlerThread ht = threadRef.get();
        // getLooper below blocks until the started thread has prepared its looper and returns null
        // for a thread that is not alive, so start must come first.
        if (null != ht && !ht.isAlive()) {
            ht.start();
        }
        handlerRef.set(new Handler(threadRef.get().getLooper()));

        // Goes through the new handler, so it is written only if the package matches and a phone
        // number is already set.
        bamaiLogForDriver("init  DataWorkThread");
    }

    /**
     * the logging depend on the phone number
     */
    public static void setPhonenum(String phoneNumber) {
        TraceLogUtil.phoneNumber = phoneNumber;
    }

///////////////////////////////////////////////////////////////////////////
// logging: with DataWorkThread Initiated if the log was called in the Driver's process
///////////////////////////////////////////////////////////////////////////

    public static void bamaiLogForDriver(final String message) {
        // packageName is empty until init runs, so every call before init returns here.
        if (!packageName.equals(TARGET_PACKAGE)) {
            return;
        }

        Handler handler = handlerRef.get();
        if (null == handler) {
            return;
        }
        // Taken on the caller's thread, because inside the runnable the current thread is the
        // worker.
        final long threadId = Thread.currentThread().getId();
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // phoneNumber is read when the write runs, not when the message is posted.
                    if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(message)) {
                        return;
                    }

                    String state = Environment.getExternalStorageState();
                    if (!state.equals(Environment.MEDIA_MOUNTED)) {
                        return;
                    }
                    File dir = Environment.getExternalStorageDirectory();
                    String dirPath = dir.toString();
                    if (TextUtils.isEmpty(dirPath)) {
                        return;
                    }
                    dirPath = dirPath + "/.WL/";
                    File dirF = new File(dirPath);
                    if (!dirF.exists()) {
                        dirF.mkdirs();
                    }
                    // One file per phone number and calendar day, e.g. number 123 gives
                    // 123_sctx_tencent_ plus the yyyy-MM-dd date and .txt under /.WL/.
                    String path = dirPath + phoneNumber + "_sctx_tencent_" + formatDate(System.currentTimeMillis()) + ".txt";

                    String logstr = formatTime(System.currentTimeMillis()) + "-" + threadId + " ";

                    FileOutputStream out = null;
                    try {
                        // Append mode, so lines accumulate in the day's file across calls.
                        out = new FileOutputStream(new File(path), true);
                        OutputStreamWriter osw = new OutputStreamWriter(out, "utf-8");
                        osw.write(logstr + message);
                        osw.write("\n");
                        osw.flush();
                        osw.close();

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    } finally {
                        // Closes the stream again in case an exception skipped the writer's close;
                        // errors here are ignored.
                        try {
                            if (null != out) {
                                out.close();
                            }
                        } catch (Throwable th) {
                        }
                    }
                } catch (Throwable th1) {
                }
            }

        });
    }
}
