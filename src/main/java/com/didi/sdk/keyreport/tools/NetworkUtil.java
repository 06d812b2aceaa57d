/*
 * Runs the report flow. takeScreenShot optionally captures the screen behind a progress dialog,
 * then either hands the image to a ScreenShotCallback for more input or calls tryReport. tryReport
 * skips items already reported, builds request parameters from the item, FixInfo and RealTimeInfo,
 * and sends them on a background thread through an RPC service wrapped in a reflective proxy.
 * Static state shared across calls holds the reported-item hashes and the pending dialog;
 * resetEnvironment clears the hashes.
 */
package com.didi.sdk.keyreport.tools;

import static com.didi.sdk.keyreport.tools.LogUtils.TAG;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.didi.sdk.keyreport.Constant;
import com.didi.sdk.keyreport.ReportException;
import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.keyreport.reportparameter.input.RealTimeInfo;
import com.didi.sdk.keyreport.ui.widge.ShootingDialog;
import com.didi.sdk.keyreport.ui.widge.UglyToast;
import com.didi.sdk.keyreport.unity.ReportItem;
import com.didi.sdk.keyreport.unity.ReportResult;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Network util.
 */
public class NetworkUtil {

    /**
     * Hash codes of items already sent. Two items with equal hashCode count as the same report
     * until resetEnvironment clears the set.
     */
    private static final HashSet<Integer> reportedItemHashes = new HashSet<Integer>();
    /**
     * One dialog is kept while a screenshot is in progress, bound to the activity that started it.
     */
    private static ShootingDialog screenShotDialog;
    private static boolean reportLocked;

    /**
     * Does nothing unless the item requires a screenshot. The dialog is created once and reused
     * while the field is non-null. It is shown only for a valid activity, and show or dismiss
     * errors are logged, not thrown.
     */
    public static void takeScreenShot(final Activity activity, final
    ReportItem reportItem, final ScreenShotCallback
            callback,final FixInfo fixInfo,final RealTimeInfo realTimeInfo,final RpcService.Callback<ReportResult> callback1 ) {
        if (reportItem.extraInfo == null || !reportItem.extraInfo
                .mustScreenShot) {
            return;
        }

        if (screenShotDialog == null) {
            screenShotDialog = new ShootingDialog(activity);
        }
        // Keeps this call's dialog, so the callback clears the static field only if it still holds
        // the same instance.
        final ShootingDialog dialog = screenShotDialog;

        final boolean shown = !CommonUtil.invalidActivity(activity);
        if (shown) {
            try {
                screenShotDialog.show();
            } catch (Exception e) {
                LogUtils.e(TAG, e, "show dialog exception.");
            }
        }
        new ScreenShotService(activity).takeScreenshot(new
                                                               ScreenShotService.ScreenshotCallback() {
            @Override
            public void onScreenshotTaken(final Uri uri) {

                // Dismissal is posted to the UI thread, where dialog calls belong; the rest of the
                // callback continues on the calling thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (shown && screenShotDialog != null) {
                            try {
                                screenShotDialog.dismiss();
                            } catch (Exception e) {
                                LogUtils.e(TAG, e, "dismiss dialog exception.");
                            }
                        }
                        if (screenShotDialog == dialog) {
                            screenShotDialog = null;
                        }
                    }
                });
                if (Constant.DEBUG_MODE) {
                    LogUtils.e(TAG, "Taken pic:%s", uri);
                } else {
                    LogUtils.d(TAG, "Takxen pic:%s", uri);
                }
                // A null uri ends the flow: the dialog is dismissed, but nothing is reported or
                // handed to the callback.
                if (uri != null) {
                    reportItem.extraInfo.mScreenShotImagePath = uri
                            .getPath();

                    // With a callback and an item that needs more info, the caller collects input
                    // and reports later; otherwise the report is sent now.
                    if (callback != null && reportItem.extraInfo
                            .shouldAppendMoreInfo) {
                        callback.onFinish(uri);
                    } else {
                        tryReport(activity, reportItem,fixInfo,realTimeInfo,callback1);
                    }
                }
            }

        });
    }

    public static void resetEnvironment() {
        reportedItemHashes.clear();
        reportLocked = false;
    }

    /**
     * Identity depends on ReportItem.hashCode, not on object identity.
     */
    private static boolean isReported(ReportItem reportItem) {
        return reportedItemHashes.contains(reportItem.hashCode());
    }

    private static void markReported(ReportItem reportItem) {
        reportedItemHashes.add(reportItem.hashCode());
    }

    private static void doReport(Activity activity, ReportItem item, final
    FixInfo fixInfo, final RealTimeInfo realTimeInfo, final RpcService.Callback<ReportResult> callback) {
        // Builds the parameter map first, then sendReport sends it asynchronously.
        HashMap params = buildParams(item,fixInfo,realTimeInfo);
        sendReport(activity, item, params,callback);
    }

    /**
     * Keys are the request field names. Values are stored as the getters return them, so a null
     * getter puts a null value in the map. productid is always 30000.
     */
    private static HashMap buildParams(ReportItem reportItem,final FixInfo fixInfo,final RealTimeInfo realTimeInfo) {
        // 绑定基础参数
        HashMap params = new HashMap();
        params.put("op", reportItem.extraInfo.mOp);
        params.put("srcid", reportItem.extraInfo.mScId);
        params.put("platform", reportItem.extraInfo.mPlatform);
        params.put("sdkver", fixInfo.getSdkver());
        String imei = fixInfo.getImei();
        params.put("imei", imei);
        params.put("userid", fixInfo.getUserid());
        params.put("usertype",fixInfo.getUsertype());
        params.put("phonenum",fixInfo.getPhonenum());
        params.put("nickname",fixInfo.getNickname());
        params.put("appver", fixInfo.getAppver());

        String cityCode = realTimeInfo.getCityCode();
        params.put("citycode", cityCode);

        String routeID = realTimeInfo.getRouteID();
        params.put("routeid", routeID);


        String orderID = realTimeInfo.getOrderID();

        params.put("orderid", orderID);
        params.put("travelid", realTimeInfo.getTravelID());

        String x = realTimeInfo.getLongitude();
        params.put("locationx", x);

        String y = realTimeInfo.getLatitude();
        params.put("locationy", y);

        String direction = realTimeInfo.getDirection();
        params.put("direction", direction);


        String reportType = reportItem.showInfo.event_id;
        params.put("reporttype", reportType);

        // 文字描述
        params.put("description", reportItem.extraInfo.mDescription);

        // 绑定业务线
        params.put("productid", 30000);

        // 绑定普惠key
        params.put("acckey", "YOUR_ACCESS_KEY");

        // Validation runs only when DEBUG_MODE is set, so requests go out without it otherwise.
        if (Constant.DEBUG_MODE) {
            checkParams(reportItem, params,fixInfo);
        }
        return params;
    }

    /**
     * Logs every pair. It throws ReportException naming the key if imei, reporttype, orderid,
     * locationx, locationy or citycode is null.
     */
    private static void checkParams(ReportItem item, HashMap<String, Object>
            params,FixInfo fixInfo) {
        LogUtils.d(TAG, "Params size:%d", params.size());
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String k = entry.getKey();
            Object v = entry.getValue();
            if (Constant.DEBUG_MODE) {
                LogUtils.d(TAG, "parameters:(" + k + ":" + v +
                        ")");
            }
        }

        //确保必选参数从引导方注入
        List<String> checkedKeys = Arrays.asList("imei", "reporttype",
                "orderid", "locationx", "locationy", "citycode");
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            if (checkedKeys.contains(key) && entry.getValue() == null) {
                throw new ReportException(ReportException
                        .ERROR_CODE_PARAMETER, key + " should not be null" +
                        ".");
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void sendReport(Context context,final ReportItem item, final
    HashMap<String, Object> params, final RpcService.Callback<ReportResult> upCall) {

        // A new factory, service and proxy are created for every report. The proxy implements the
        // RPC object's interfaces, and RequestLoggingHandler forwards each call unchanged to the
        // real service.
        final RpcServiceFactory factory = new RpcServiceFactory
                (context);

        final RpcService rpc = factory.newRpcService(RpcServiceReport.class,
                "https://poi" +
                ".map.example/trafficevent");

        InvocationHandler handler = new RequestLoggingHandler(rpc);
        final RpcServiceReport service = (RpcServiceReport) Proxy
                .newProxyInstance(rpc.getClass().getClassLoader(),
                        rpc.getClass().getInterfaces(),
                        handler);
        // The proxy is built before this check, so an empty item sends nothing and never calls
        // upCall.
        if (item == null || item.extraInfo == null) {
            LogUtils.e(TAG, "reportImplement with empty " +
                    "parameters.");
            return;
        }

        // Attachment checks and compression run off the calling thread, and upCall receives the
        // RPC result. The screenshot is attached only when the item requires one and the file
        // exists.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String imagePath = item.extraInfo
                        .mScreenShotImagePath;
                boolean screenShotExist = hasScreenShotFile(item,imagePath);
                boolean soundExist = isExistingFile(item.extraInfo
                        .mRecordAudioPath);
                LogUtils.w(TAG, "Report attachment, " +
                        "hasScreenShot:%b, hasAudio:%b", screenShotExist,
                        soundExist);
                File screenShot = screenShotExist
                        ? CommonUtil.getCompressScreenShotFile(imagePath,
                        2)
                        : null;
                File voice = soundExist ? new File(item.extraInfo
                        .mRecordAudioPath) : null;
                File image= CommonUtil.getCompressGalleryImage(item.extraInfo.mGalleryImagePath);
                service.reportImplement(params, "", screenShot,image,
                        voice, upCall);
            }
        }).start();
        // Outside debug mode, the success toast is shown as soon as the thread starts, before any
        // response arrives.
        if (!Constant.DEBUG_MODE) {
            UglyToast.showLongCompleteMessage(context, "上报成功，感谢您的反馈");
        }

    }

    /**
     * Null or empty paths count as missing.
     */
    private static boolean isExistingFile(String path){
        if(TextUtils.isEmpty(path)){
           return false;
        }
        File file=new File(path);
        return file.exists();

    }

    /**
     * A stored path is ignored unless the item requires a screenshot.
     */
    private static boolean hasScreenShotFile(ReportItem item,String path){
        if(item.extraInfo.mustScreenShot&&!TextUtils.isEmpty(path)){
            File file=new File(path);
            return file.exists();
        }
        return false;

    }

    /**
     * Synchronized on the class, so checking and marking an item are atomic across threads.
     * Because sending is asynchronous, the item is marked reported even if the request later
     * fails.
     */
    public static synchronized void tryReport(Activity activity, ReportItem
            reportItem,final FixInfo fixInfo,final RealTimeInfo realTimeInfo, final RpcService.Callback<ReportResult> callback) {
        if (isReported(reportItem)) {
            LogUtils.e(TAG, "Report abandon.");
            return;
        }

        if (Constant.DEBUG_MODE) {
            LogUtils.e(TAG, "Begin report:%s", reportItem.toString());
        } else {
            LogUtils.d(TAG, "Begin report.");
        }

        doReport(activity, reportItem,fixInfo,realTimeInfo,callback);
        markReported(reportItem);
    }

    /**
     * True when a screenshot is required but none has been captured yet.
     */
    public static boolean shouldTakeScreenShot(ReportItem reportItem) {
        return reportItem.extraInfo.mustScreenShot && TextUtils
                .isEmpty(reportItem.extraInfo.mScreenShotImagePath);
    }


    /**
     * Pass-through handler. invoke delegates to the target by reflection, so exceptions from the
     * target reach the proxy caller wrapped by reflection.
     */
    static class RequestLoggingHandler implements InvocationHandler {

        private Object target;

        public RequestLoggingHandler(Object target) {
            this.target = target;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
                throws Throwable {
            return method.invoke(target, args);
        }

        private static int argCount(Object[] args) {
            return args == null ? 0 : args.length;
        }

        /**
         * Logs each non-null argument as JSON with Gson, skipping RPC callbacks.
         */
        private void logRequest(Method method, Object[] args) {
            String methodName = method == null ? "" : method.getName();
            final int argCount = argCount(args);
            if (argCount > 0) {
                Gson gson = new Gson();
                for (int i = 0; i < argCount; i++) {
                    final Object arg = args[i];
                    if (arg == null) {
                        continue;
                    }

                    if (!(arg instanceof RpcService.Callback)) {
                        Log.d("ProxyLogService", "request:" + methodName +
                                "--" + gson.toJson(arg));
                    }
                }
            }
        }
    }
}
