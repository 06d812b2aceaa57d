/*
 * Buffers network log lines in memory with a timestamp prefix, capping repetitive request kinds
 * through counters that reset when an order is created or recalled. saveLog drains the buffer on a
 * background thread, moving netlog.log to netlog.bak past the size limit before appending, and
 * upload zips both files and posts the archive through TraceNetLogService. The buffer and counters
 * are static and shared by every caller.
 */
package com.didi.sdk.statistic;

import android.content.Context;
import android.text.TextUtils;

import com.didi.one.login.LoginFacade;
import com.didi.sdk.Constant;
import com.didi.sdk.common.DDRpcServiceHelper;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.util.FileUtil;
import com.didi.sdk.util.Utils;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 网络日志记录
 */
public class TraceNetLog {

    private static Logger logger = LoggerFactory.getLogger("TraceNetLog");
    private static String logDir = Utils.getSDCardPath() + Constant.NET_LOG_DIR;
    /**
     * Holds lines between log calls and the next saveLog, which writes them out and then empties
     * it.
     */
    private static ArrayList<String> logBuffer = new ArrayList<String>();
    @Deprecated
    private static int geoCount = 0;
    @Deprecated
    private static int orderStatusCount = 0;
    @Deprecated
    private static int pushCount = 0;
    @Deprecated
    private static int tencentErrorCount = 0;

    /**
     * 保存日志
     *
     * @param log
     */
    public static void log(String log) {
        // Reverse-geocoding, push and order-status matches use indexOf > 0, so a match at the very
        // start of the line is not counted, while the tencent check uses >= 0 and matches
        // anywhere; log must not be null.
        if (log.indexOf("geo/reversecoding") > 0) {
            geoCount++;
            // Once more than five reverse-geocoding lines arrive, say the sixth making geoCount 6,
            // the method returns and the line is dropped until the counters reset.
            if (geoCount > 5) {
                return;
            }
            logBuffer.add(getTimestamp() + "---" + log);
        }
        if (log.indexOf("tencent errno:") >= 0) {
            tencentErrorCount++;
            if (tencentErrorCount > 5) {
                return;
            }
            logBuffer.add(getTimestamp() + "---" + log);
        }
        if (log.indexOf("passenger/addpush") > 0) {
            pushCount++;
            if (pushCount > 5) {
                return;
            }
            logBuffer.add(getTimestamp() + "---" + log);
        }
        // Order creation, preorder and recall lines reset all four counters, so each new order
        // gets fresh quotas.
        if (log.indexOf("p_neworder") > 0 || log.indexOf("p_preorder") > 0 || log.indexOf("p_recall") > 0 ||
                log.indexOf("pNewOrder") > 0 || log.indexOf("pRecall") > 0) {
            resetCounters();
        }
        if (log.indexOf("p_getorderstatus") > 0) {
            orderStatusCount++;
            if (orderStatusCount > 7) {
                return;
            }
            logBuffer.add(getTimestamp() + "---" + log);
        }
        logBuffer.add(getTimestamp() + "---" + log);
    }

    /**
     * 放入子线程io写文件
     */
    public static void saveLog() {
        new Thread() {
            public void run() {
                // Rotation runs before appending, so the buffered lines land in a fresh netlog.log
                // when the old one was over the limit.
                rotateLog();
                for (int i = 0; i < logBuffer.size(); i++) {
                    appendLine(logBuffer.get(i));
                }
                releaseLog();
            }
        }.start();
    }

    /**
     * 发送日志
     *
     * @param context
     */
    public static void upload(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File fileArray[] = {
                        new File(Utils.getSDCardPath() + Constant.NET_LOG_DIR + File.separator + "netlog.log"),
                        new File(Utils.getSDCardPath() + Constant.NET_LOG_DIR + File.separator + "netlog.bak"),};
                String outputPath = Utils.getSDCardPath() + Constant.NET_LOG_DIR + File.separator + "netlog.zip";
                String zipFilePath = FileUtil.zipFile(fileArray, outputPath);
                // Only an archive whose size, as reported by FileUtil.getFileSize, is above 0 and
                // below 25,000 bytes is sent; otherwise nothing is uploaded.
                if (!TextUtils.isEmpty(zipFilePath) && FileUtil.getFileSize(zipFilePath) > 0 && FileUtil.getFileSize(zipFilePath) < 25 * 1000) {
                    File zipFile = new File(zipFilePath);
                    if (zipFile.exists()) {
                        uploadLogFile(context, zipFile);
                    }
                }
            }
        }).start();
    }

    private static String getTimestamp() {
        Format formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(new Date());
    }

    /**
     * 日志换成备份
     */
    private static void rotateLog() {
        String logFile = logDir + File.separator + "netlog.log";
        // The limit is 1.5 * 1024 * 1024 = 1,572,864 bytes; below it the current file keeps
        // growing.
        if (!TextUtils.isEmpty(logFile) && FileUtil.getFileSize(logFile) > 1.5 * 1024 * 1024) {
            moveLogFile(logFile, "netlog.bak");
        }
    }

    /**
     * 移动日志
     *
     * @param sourceLog 当前日志文件
     * @param destLog   备份日志文件
     */
    private static void moveLogFile(String sourceLog, String destLog) {
        File requestLog;
        if (!TextUtils.isEmpty(sourceLog)) {
            requestLog = new File(sourceLog);
            requestLog.renameTo(new File(logDir + File.separator + destLog));
        }
    }

    /**
     * release log
     */
    public static void releaseLog() {
        logBuffer.clear();
    }

    /**
     * 重置计数器
     */
    @Deprecated
    private static void resetCounters() {
        geoCount = 0;
        orderStatusCount = 0;
        pushCount = 0;
        tencentErrorCount = 0;
    }

    private static void appendLine(String line) {
        OutputStreamWriter out = null;
        FileOutputStream fos = null;
        try {
            // The directory is created on demand, and the file is opened in append mode for each
            // line, so earlier content is kept.
            File dir = new File(logDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            fos = new FileOutputStream(logDir + File.separator + "netlog.log", true);
            out = new OutputStreamWriter(fos, "UTF-8");
            out.write(line + "\n");
            out.flush();
        } catch (FileNotFoundException e) {
            // Errors are printed and swallowed, so a failed line does not stop saveLog's loop over
            // the remaining lines.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                    if (out != null)
                        out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void uploadLogFile(Context context, File zipFile) {
        TraceNetLogService netLogService = DDRpcServiceHelper.getRpcServiceFactory().newRpcService(TraceNetLogService.class, TraceNetLogParams.URL);
        String phone = LoginFacade.getPhone();
        String token = LoginFacade.getToken();
        HashMap<String, Object> map = TraceNetLogParams.createParams(context);
        // Phone and token come from the current login state; the last two strings fill the ostype
        // and usertype form fields.
        netLogService.sendTraceLog(map, zipFile, phone, token, "2", "3", new RpcService.Callback<TraceNetLogParams.Response>() {

            @Override
            public void onSuccess(TraceNetLogParams.Response response) {
                logger.debug("sendRequest onSuccess: " + response);
                // On errno 0 the whole net-log directory, both logs and the zip included, is
                // deleted; a failure leaves them on disk.
                if (response.getErrno() == 0) {
                    FileUtil.deleteDir(new File(Utils.getSDCardPath() + Constant.NET_LOG_DIR));
                }
            }

            @Override
            public void onFailure(IOException e) {
                logger.debug("sendRequest onFailure: " + e.getMessage());
            }
        });
    }
}
