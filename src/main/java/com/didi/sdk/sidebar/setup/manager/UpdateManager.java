/*
 * Checks a remote endpoint for a newer app build and carries out the follow-up: showing an upgrade
 * dialog, downloading the APK with a progress notification, verifying the file and handing it to
 * the system installer. performUpdate starts a background thread that hashes the installed APK and
 * sends it, with device, user and city parameters, through UpdateService. The main-thread callback
 * stores the response, then shows either a fragment dialog or, for channels in
 * UPDATE_USE_QQBROWSER_CHANNELS, a three-button DialogHelper flow that downloads, installs or
 * opens the package named by QQBROWSER_PACKAGE_NAME. All these paths share the fields context,
 * updateResponse, fileDownloader, notification and notificationManager, so performUpdate or
 * downloadQQBrowserIfNeed must set context before any listener or dialog callback runs.
 */
package com.didi.sdk.sidebar.setup.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.didi.one.login.LoginFacade;
import com.didi.passenger.sdk.R;
import com.didi.sdk.common.DDRpcServiceHelper;
import com.didi.sdk.component.protocol.ComponentLoadUtil;
import com.didi.sdk.home.model.BusinessInfo;
import com.didi.sdk.lbs.store.ReverseLocationStore;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.login.view.CommonDialog;
import com.didi.sdk.login.view.DialogHelper;
import com.didi.sdk.sidebar.configer.SideBarConfigeSpManager;
import com.didi.sdk.sidebar.configer.SideBarConfiger;
import com.didi.sdk.sidebar.http.response.UpdateResponse;
import com.didi.sdk.sidebar.sdk.commonapi.CommonAPIPublicParamCombiner;
import com.didi.sdk.sidebar.sdk.commonapi.Consts;
import com.didi.sdk.statistic.TraceLog;
import com.didi.sdk.util.AnalysisAPK;
import com.didi.sdk.util.FileUtil;
import com.didi.sdk.util.MD5;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.ToastUtil;
import com.didi.sdk.util.Utils;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.sdk.webview.WebActivity;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract, so a concrete subclass is supplied through ComponentLoadUtil; getNoticationResId and
 * addExtParams are the hooks it can override.
 */
public abstract class UpdateManager {

    /**
     * Resolves the shared instance through ComponentLoadUtil on the first call and caches it in
     * sInstance; later calls return the cached object.
     */
    public static UpdateManager getInstance() {
        if (sInstance == null) {
            sInstance = ComponentLoadUtil.getComponent(UpdateManager.class);
        }
        return sInstance;
    }

    private static UpdateManager sInstance;

    /**
     * Small icon for the app-download progress notification built in downloadListener.onStart;
     * subclasses may return their own drawable.
     */
    protected int getNoticationResId() {
        return R.drawable.ic_launcher;
    }

    //  版本更新
    public void performUpdate(final Context context, final boolean isAuto, final BusinessInfo businessInfo) {
        // The field receives the application context for the download listeners and preferences,
        // while the caller's context is still passed on for dialogs, which need an activity.
        this.context = context.getApplicationContext();
        // A manual check replaces any earlier loading dialog with a new one; an automatic check
        // shows nothing until the response decides what to display.
        if (!isAuto) {

            DialogHelper.removeLoadingDialog(); // 清除之前的loading窗口
            DialogHelper.loadingDialog(context, context.getString(R.string.wait_net), true, null);
        }
        // Hashing reads the APK from disk, so the hash and the request run on a new thread; the
        // RPC callback itself is delivered on the main thread.
        new Thread() {
            @Override
            public void run() {
                String md5 = UpdateManager.this.getApkMd5(context);
                UpdateManager.this.requestUpdate(context, md5, isAuto, businessInfo);
            }
        }.start();
    }

    /**
     * Default is empty. It runs after the fixed and business parameters are added and before
     * city_id and the common user and system parameters.
     */
    protected void addExtParams(Map<String, String> params) {
    }

    /**
     * Builds the query map and sends it through UpdateService. A success with errno 0 continues in
     * handleUpdateResponse, and every other outcome clears the loading dialog and tracks a failure
     * event.
     */
    private void requestUpdate(final Context context, String md5, final boolean isAuto, BusinessInfo businessInfo) {
        RpcServiceFactory rpcServiceFactory = DDRpcServiceHelper.getRpcServiceFactory();
        String host = "http://conf.example";
        // The host is chosen by Consts.isTestEnviroment; the request path comes from the @Path
        // annotation on UpdateService.
        if (Consts.isTestEnviroment(context)) {
            host = "http://10.10.38.140";
        }
        UpdateService services = rpcServiceFactory.newRpcService(UpdateService.class, host);
        Map<String, String> params = new HashMap<>();
        params.put("apptype", "1");
        params.put("origin_id", "1");
        params.put("platform_type", "2");
        params.put("biz_type", "1");
        params.put("versionCode", String.valueOf(SystemUtil.getVersionCode()));
        params.put("phone", LoginFacade.getPhone());
        // md5 is the empty string when getApkMd5 could not read the APK, and that empty value is
        // still sent.
        params.put("md5", md5);
        params.put("uid", LoginFacade.getUid());
        params.put("brand", Build.BRAND);
        params.put("network_type", SystemUtil.getNetworkType());

        // biz_name and biz_id are added only when a business is passed in.
        if (businessInfo != null) {
            params.put("biz_name", businessInfo.getBusinessId());
            params.put("biz_id", businessInfo.getBusinessIdInt() + "");
        }
        addExtParams(params);

        // Both branches put the same value, so every request carries city_id, including -1 when no
        // city is known.
        if (ReverseLocationStore.getsInstance().getCityId() != -1) {
            params.put("city_id", String.valueOf(ReverseLocationStore.getsInstance().getCityId()));
        } else {
            params.put("city_id", String.valueOf(ReverseLocationStore.getsInstance().getCityId()));
        }
        CommonAPIPublicParamCombiner.combineUserInfo(params);
        CommonAPIPublicParamCombiner.combineSystemInfo(params, context);
        logger.info("UpdateManager", "performUpdate isAuto:" + isAuto + "  params:" + params.toString());
        // UpdateService declares the callback with TargetThread MAIN, so these handlers can touch
        // dialogs and toasts directly.
        services.update(params, new RpcService.Callback<UpdateResponse>() {
            @Override
            public void onSuccess(UpdateResponse updateResponse) {
                handleResponse(updateResponse);
            }

            public void handleResponse(UpdateResponse updateResponse) {
                // Only errno 0 counts as success. A non-null error response shows its message in a
                // toast; a null response only clears the loading dialog.
                if (updateResponse != null && updateResponse.errno == 0) {
                    OmegaSDK.trackEvent("tone_p_x_home_ckappupdatereceive_sw");
                    DialogHelper.removeLoadingDialog(); // 清除之前的loading窗口
                    handleUpdateResponse(updateResponse, context, isAuto);
                } else {
                    OmegaSDK.trackEvent("tone_p_x_home_ckappupdatefail_sw");
                    DialogHelper.removeLoadingDialog(); // 清除之前的loading窗口
                    if (updateResponse != null) {
                        Toast.makeText(context, updateResponse.getErrorMsg(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                OmegaSDK.trackEvent("tone_p_x_home_ckappupdatefail_sw");
                DialogHelper.removeLoadingDialog(); // 清除之前的loading窗口
                ToastUtil.show(context, R.string.send_faild);
            }
        });// 记录日志

        // The send event is tracked once the call has been issued, whatever the outcome turns out
        // to be.
        OmegaSDK.trackEvent("tone_p_x_home_ckappupdatesend_sw");

    }

    /**
     * Stores the response for the dialog listeners, then picks one outcome: an up-to-date toast
     * for a manual check, the channel-specific three-button dialog, or the upgrade fragment
     * dialog. An automatic check that finds no update does nothing.
     */
    private void handleUpdateResponse(final UpdateResponse updateResponse, final Context context, final boolean isAuto) {
        if (updateResponse != null && context != null) {
            this.updateResponse = updateResponse;
            // The exp-user value is saved for every valid response, before deciding whether to
            // update.
            SideBarConfigeSpManager.getInstance(UpdateManager.this.context).put(SideBarConfiger.UPDATECONFIG_EXPUER, updateResponse.getExpUser());
            // needUpdate is evaluated against the passed context; when it is false, only a manual
            // check reports "latest".
            if (!updateResponse.needUpdate(context) && !isAuto) {//没有更新并且不是自动更新，比如"关于"
                ToastUtil.show(context, R.string.app_latest);
            } else if (updateResponse.needUpdate(context)
                    && !TextUtil.isEmpty(updateResponse.getUpdateUrl())
                    && !TextUtil.isEmpty(updateResponse.getUpdateUrl())) {//是否需要更新
                // qqBrowserStatus is refreshed first because showUpdateDialog chooses its buttons,
                // and possibly a silent download, from it.
                if (isQQBrowserChannel()) { //  乘客端：QBrowser
                    checkQQBrowserStatus();
                    showUpdateDialog(isAuto);
                } else {                   //  其他渠道：Dialog
                    // The fragment dialog needs a FragmentActivity; with any other context the
                    // update is only logged as an error and nothing is shown.
                    if (context instanceof FragmentActivity) {
                        // The positive button routes to dialogListener.secondClick, which starts
                        // the APK download. The negative button routes to cancel, which ends the
                        // process when the update is forced.
                        final AlertDialogFragment.Builder updateBuilder = new AlertDialogFragment.Builder(context).setCloseVisible(false)
                                .setTitle(updateResponse.getUpdateTitle())
                                .setIcon(R.drawable.dialog_icon_upgrade)
                                .setPositiveButton(updateResponse.getUpdateConfirm(),
                                        new AlertDialogFragment.OnClickListener() {
                                            @Override
                                            public void onClick(AlertDialogFragment dialog, View which) {
                                                dialog.dismiss();
                                                dialogListener.secondClick();
                                            }
                                        })
                                .setPositiveButtonDefault()
                                .setNegativeButton(updateResponse.getUpdateIgnore(), new AlertDialogFragment.OnClickListener() {
                                    @Override
                                    public void onClick(AlertDialogFragment dialog, View which) {
                                        dialog.dismiss();
                                        dialogListener.cancel();
                                    }
                                });
                        View dialogView = LayoutInflater.from(context).inflate(R.layout.app_upgrade, null);
                        String updateMessage = updateResponse.getUpdateMessage();
                        if (!TextUtils.isEmpty(updateMessage)) {
                            // The message is split on '|' into one row per segment, and empty
                            // segments are skipped; for example "A||B" gives ["A", "", "B"] and
                            // produces two rows, A and B.
                            String[] messages = updateMessage.split("[|]");
                            LinearLayout msgLayout = (LinearLayout) dialogView.findViewById(R.id.update_msg_layout);
                            for (String message : messages) {
                                if (!TextUtils.isEmpty(message)) {
                                    View item = ((FragmentActivity) context).getLayoutInflater().inflate(R.layout.app_upgrade_msg_item, null);
                                    ((TextView) item.findViewById(R.id.update_msg)).setText(message);
                                    msgLayout.addView(item);
                                }
                            }
                        }
                        updateBuilder.setContentView(dialogView);
                        View clickDetail = dialogView.findViewById(R.id.click_detail);
                        // Without an murl the whole detail row is hidden; otherwise a tap opens
                        // the murl page in WebActivity through the "url" extra.
                        if (TextUtils.isEmpty(updateResponse.getMurl())) {
                            dialogView.findViewById(R.id.detail_layout).setVisibility(View.GONE);
                        } else {
                            clickDetail.setOnClickListener(new View.OnClickListener(){
                                @Override
                                public void onClick(View v) {
                                    Intent intent =  new Intent("didi.passenger.intent.action.WebActivity");
                                    intent.setComponent(new ComponentName(context, WebActivity.class));
                                    intent.putExtra("url",updateResponse.getMurl());
                                    v.getContext().startActivity(intent);
                                    logger.info("UpdateManager","detail click");
                                }
                            });
                        }
                        final AlertDialogFragment alertDialogFragment = updateBuilder.create();
                        FragmentActivity activity = (FragmentActivity) context;
                        // An automatic check shows the dialog only on WIFI and only if at least
                        // TIME_INTERVAL hours have passed, then records the show time. A manual
                        // check always shows it.
                        if (isAuto) {//自动更新显示
                            long lastShowUpdata = SideBarConfigeSpManager.getInstance(UpdateManager.this.context).getLong(SideBarConfiger.LAST_SHOW_UPDATA);
                            if ("WIFI".equals(SystemUtil.getNetworkType())
                                    && isEnoughTimeInterval(
                                    lastShowUpdata)) {//只有wifi环境下
                                alertDialogFragment.show(activity.getSupportFragmentManager(), "update");
                                SideBarConfigeSpManager
                                        .getInstance(UpdateManager.this.context)
                                        .put(SideBarConfiger.LAST_SHOW_UPDATA,
                                                new Date().getTime());
                            }
                        } else {
                            alertDialogFragment.show(activity.getSupportFragmentManager(), "update");
                        }
                    } else {
                        logger.error("context is not fragment instance , fragment dialog can't show");
                    }
                }
            }
        }

    }

    /**
     * 3,600,000 milliseconds per hour, small enough to fit in an int.
     */
    private static final int HOUR = 1000 * 60 * 60; //单位小时
    private static final int TIME_INTERVAL = 6; //间隔6小时

    /**
     * 是否两次显示应用升级之间已经超过规定间隔时间（单位：小时）
     *
     * @param lastShowTime 上次显示更新弹框的时间
     * @return true：超过；false:未超过
     */
    public boolean isEnoughTimeInterval(final long lastShowTime) {
        // Compares whole-hour buckets since the epoch, not exact elapsed time. A show at 10:59 and
        // a check at 16:00 fall in buckets 10 and 16, a difference of 6, so it passes after only
        // about five hours. A stored time of 0 always passes.
        int nowTime = (int) (new Date().getTime() / HOUR);
        int lastTimeInt = (int) (lastShowTime / HOUR);
        return (nowTime - lastTimeInt) >= TIME_INTERVAL;
    }


    /**
     * Hashes the bytes returned by FileUtil.readRandomByte for the installed APK's sourceDir. An
     * empty sourceDir or any exception yields the empty string.
     */
    private String getApkMd5(Context context) {
        String md5 = "";
        try {
            String sourceDir = context.getPackageManager().getApplicationInfo(context.getApplicationContext().getPackageName(), 0).sourceDir;
            if (TextUtil.isEmpty(sourceDir)) {
                return md5;
            } else {
                byte[] data = FileUtil.readRandomByte(sourceDir);
                md5 = MD5.toMD5(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5;
    }

    /**
     * Compares the downloaded archive's signature array with the installed app's, element by
     * element and in order. Missing package info, an empty archive signature list or any exception
     * returns false, and onComplete then refuses to install.
     */
    private boolean isSignedLikeSelf(String apkFilePath) {
        try {
            // Uses the context field, so performUpdate must have run before a download completes.
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_SIGNATURES);
            PackageInfo self = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || self == null || self.signatures == null) {
                return false;
            }
            return Arrays.equals(archive.signatures, self.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    private static final Logger logger = LoggerFactory.getLogger("UpdateManager");
    private final String logTag = "UpdateManager";
    private ProgressDialog progressDialog = null;
    /**
     * Listener for the app APK download, created in the constructor; its downloading flag is what
     * secondClick checks before starting another download.
     */
    private IDownloadListener downloadListener;
    private Context context;
    private UpdateResponse updateResponse;
    private DialogHelper dialogHelper;
    private FileDownloader fileDownloader;
    /**
     * Download callbacks can arrive on worker threads, and secondClick calls onProgress from its
     * own thread, so the listeners post through this handler before touching notifications or
     * dialogs.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * SD card path plus DEFAULT_DOWNLOAD_DIR and a separator, computed once at construction;
     * onComplete and submit rebuild the same string locally.
     */
    private String downloadDir = Utils.getSDCardPath()
            + DEFAULT_DOWNLOAD_DIR + File.separator;

    /**
     * Fixed name for the update APK; each new download deletes the previous file before starting.
     */
    private final String updateApkName = "didi_psg_update.apk";
    private Notification.Builder notificationBuilder = null;
    private NotificationManager notificationManager = null;
    private Notification notification = null;
    /**
     * Id of the app-download notification; the browser download posts under NOTIFICATION_DOWNLOAD,
     * so the two notifications do not replace each other.
     */
    private int notificationId = 132;
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * The listener's callbacks read the context field, so they depend on performUpdate having set
     * it before a download starts.
     */
    public UpdateManager() {
        downloadListener = new IDownloadListener() {
            // Set in onStart and cleared in onComplete and onError, directly on the calling thread
            // rather than through the handler.
            boolean downloading = false;

            @Override
            public boolean isDownloading() {
                return downloading;
            }

            @Override
            public void onStart(String url) {
                Log.d(logTag, "onStart:url=" + url);
                downloading = true;
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // The manager and builder are created on the first start and reused
                        // afterwards, so later progress updates modify the same notification.
                        if (notificationManager == null) {
                            notificationManager = (NotificationManager) context
                                    .getSystemService(Context.NOTIFICATION_SERVICE);
                        }
                        if (notificationBuilder == null) {
                            notificationBuilder = new Notification.Builder(
                                    context);
                        }
                        // The notification is ongoing and not auto-cancelled, starting at 0 of
                        // 100; it stays until onComplete or onError cancels it by notificationId.
                        notification = notificationBuilder
                                .setOngoing(true)
                                .setSmallIcon(
                                        getNoticationResId())
                                .setOngoing(true)
                                .setProgress(100, 0, false)
                                .setTicker(
                                        context.getResources()
                                                .getString(
                                                        R.string.update_notify_ticker))
                                .setContentTitle(
                                        context.getResources()
                                                .getString(
                                                        R.string.update_notify_title))
                                .setContentInfo("0%")
                                .setContentText(
                                        context.getResources()
                                                .getString(
                                                        R.string.update_notify_text))
                                .setAutoCancel(false).getNotification();
                        notificationManager.notify(notificationId, notification);
                    }
                });
            }

            @Override
            public void onProgress(final long downloadSize, final long fileSize) {
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Progress that arrives before onStart has built the builder and manager
                        // is dropped.
                        if (notificationBuilder != null && notificationManager != null) {
                            // A fileSize below 1 counts as 100 percent, which avoids dividing by
                            // zero; otherwise the ratio uses double math, for example 512 of 2048
                            // bytes gives 25.
                            int progress = fileSize < 1 ? 100 : (int) (downloadSize * 100d / fileSize);

                            notification = notificationBuilder.setProgress(100,
                                    progress, false)
                                    .setContentInfo(progress + "%")
                                    .getNotification();
                            notificationManager.notify(notificationId,
                                    notification);
                        }
                    }
                });
            }

            @Override
            public void onComplete(String url, String filePath) {
                Log.d(logTag, "onComplete:url=" + url + "  filePath="
                        + filePath);
                downloading = false;
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Removes the progress notification and releases the downloader before any
                        // checks, so a rejected file leaves no notification behind.
                        if (notificationManager != null) {
                            notificationManager.cancel(notificationId);
                        }
                        if (fileDownloader != null) {
                            fileDownloader.destroyDownloader();
                        }

                        // The path is rebuilt from the SD card path and updateApkName instead of
                        // being taken from filePath. It matches only because FileDownloader was
                        // given DEFAULT_SUB_DOWNLOAD_DIR, which holds the same value as
                        // DEFAULT_DOWNLOAD_DIR.
                        String downloadDir = Utils.getSDCardPath()
                                + DEFAULT_DOWNLOAD_DIR + File.separator;
                        String apkFilePath = downloadDir + updateApkName;
                        // When the remote toggle allows it, a downloaded package name that differs
                        // from this app's is tracked together with both names, and installation
                        // stops.
                        if (isVerificationEnabled()) {
                            String downloadFilePackageName = AnalysisAPK.getPackageName(context, apkFilePath);
                            String curPackageName = context.getApplicationContext().getPackageName();
                            logger.debug("filepath:" + apkFilePath
                                    + "file packageName:" + downloadFilePackageName
                                    + "   curPackageName:" + curPackageName);
                            if (!TextUtils.equals(downloadFilePackageName, curPackageName)) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("curPackageName", curPackageName);
                                map.put("filePackageName", downloadFilePackageName);
                                OmegaSDK.trackEvent("di_updateapp_verificationapp_switch",map);

                                ToastHelper.showLongCompleted(context, "安装包出异常");
                                return;
                            }
                        }
                        // The signature comparison runs whether or not the toggle is on; a
                        // mismatch shows the same error toast and stops.
                        if (!isSignedLikeSelf(apkFilePath)) {
                            ToastHelper.showLongCompleted(context, "安装包出异常");
                            return;
                        }
                        // Only a path ending in "apk" is handed to the installer.
                        if (apkFilePath.endsWith("apk")) {
                            Utils.installApk(context, apkFilePath);
                        }

                    }

                    private boolean isVerificationEnabled() {
                        String key = "di_updateapp_verificationapp_switch";
                        // The toggle defaults to false, so the package-name check is off unless
                        // the toggle is enabled.
                        IToggle toggle = Apollo.getToggle(key, false);
                        logger.debug(key + " is switch:" + toggle.allow());
                        return toggle.allow();
                    }
                });
            }

            @Override
            public void onError(final String s) {
                Log.d(logTag, "onError:s=" + s);
                // Clears the flag, removes the notification and the downloader, then replaces any
                // open error dialog with a one-button dialog. An empty message falls back to
                // app_update_error.
                downloading = false;
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (notificationManager != null) {
                            notificationManager.cancel(notificationId);
                        }
                        if (fileDownloader != null) {
                            fileDownloader.destroyDownloader();
                        }

                        if (context != null) {
                            String errorre = s;
                            if (TextUtil.isEmpty(errorre)) {
                                errorre = context.getString(R.string.app_update_error);
                            }
                            if (dialogHelper != null) {
                                dialogHelper.dismiss();
                            }

                            dialogHelper = new DialogHelper(context);
                            dialogHelper.setTitleContent(null, errorre);
                            dialogHelper.setButtonType(CommonDialog.ButtonType.ONE);
                            dialogHelper.setSubmitBtnText(R.string.me_known);
                            dialogHelper.show();
                        }
                    }
                });
            }
        };
    }

    /**
     * Shared by the fragment dialog buttons and the three-button DialogHelper. submit, cancel,
     * secondClick and thirdClick read updateResponse, so handleUpdateResponse must have stored one
     * first.
     */
    private CommonDialog.CommonDialogListener dialogListener = new CommonDialog.CommonDialogListener() {
        @Override
        public void submitOnly() {

        }

        @Override
        public void submit() {//确定
            // Deletes any old update file and starts a fresh download on a worker thread; unlike
            // secondClick, it does not consult downloadListener.isDownloading first.
            new Thread() {
                @Override
                public void run() {
                    String downloadDir = Utils.getSDCardPath()
                            + DEFAULT_DOWNLOAD_DIR + File.separator;
                    FileUtil.delete(downloadDir + updateApkName);

                    fileDownloader = new FileDownloader();

                    fileDownloader.initDownloader(context);
                    fileDownloader.setOnDownloadListener(downloadListener);
                    fileDownloader
                            .startDownloadFile(updateResponse.getUpdateUrl(),
                                    DEFAULT_SUB_DOWNLOAD_DIR, updateApkName);
                }
            }.start();

        }

        @Override
        public void cancel() {//关闭
            // For a forced update, closing the dialog ends the app process, so the old version
            // cannot be used.
            if (updateResponse.isForce()) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }

        // ==============================     QQ浏览器相关 Start    ==========================================

        @Override
        public void firstClick() {
            // Re-reads the status so the click matches the current state: a normal download with
            // notification when nothing usable exists, installation of the saved file, or opening
            // the store page in the installed package.
            checkQQBrowserStatus();
            switch (qqBrowserStatus) {
                case QQBROWSER_STATUS_NEED_DOWNLOAD:
                    downloadQQBrowser(QQBROWSER_DOWNLOAD_MODE_NORMAL);
                    TraceLog.addLog(MSG_UPDATE_CLICK, MSG_TYPE_3);
                    logger.debug("UpdateHelper action: " + MSG_UPDATE_CLICK + " , type: [3]");
                    break;
                case QQBROWSER_STATUS_DOWNLOADED:
                    // The preference holds only the file name; installQQBrowser prefixes it with
                    // downloadDir.
                    String filePath = UpdatePreference.getQQBrowserFilePath(context);
                    installQQBrowser(filePath);
                    TraceLog.addLog(MSG_UPDATE_CLICK, MSG_TYPE_2);
                    logger.debug("UpdateHelper action: " + MSG_UPDATE_CLICK + " , type: [2]");
                    break;
                case QQBROWSER_STATUS_AVAILABLE:
                    openQQBrowserMarket();
                    TraceLog.addLog(MSG_UPDATE_CLICK, MSG_TYPE_1);
                    logger.debug("UpdateHelper action: " + MSG_UPDATE_CLICK + " , type: [1]");
                    break;
            }
        }

        // ==============================     QQ浏览器相关 End       ==========================================


        @Override
        public void secondClick() {
            logger.info(logTag, " action: " + MSG_NORMAL_CLICK + " isDownloading：" + downloadListener.isDownloading());
            // While the app download is running, another tap only shows a toast.
            if (downloadListener.isDownloading()) {
                logger.info("downloadListener isDownloading");
                ToastHelper.showShortInfo(context,
                        context.getString(R.string.is_download));
                return;
            }
            new Thread() {
                @Override
                public void run() {
                    FileUtil.delete(downloadDir + updateApkName);

                    fileDownloader = new FileDownloader();
                    fileDownloader.initDownloader(context);
                    fileDownloader.setOnDownloadListener(downloadListener);
                    fileDownloader
                            .startDownloadFile(updateResponse.getUpdateUrl(),
                                    DEFAULT_SUB_DOWNLOAD_DIR, updateApkName);
                    // 使notification马上出现
                    downloadListener.onProgress(1, 100);
                }
            }.start();
        }

        @Override
        public void thirdClick() {
            logger.debug(" action: " + MSG_CLOSE_CLICK);
            if (updateResponse.isForce()) {
                android.os.Process.killProcess(android.os.Process.myPid()); //强更
            }
        }
    };

    // ------------------------------     自动更新尝试静默下载   ----------------------------------------//

    public void downloadQQBrowserIfNeed(final Context context) {
        // Stores the caller's context as given, whereas performUpdate stores the application
        // context.
        this.context = context;
        if (isQQBrowserChannel()) {
            checkQQBrowserStatus();
            // Starts a silent download only on a listed channel, when nothing is installed or
            // downloaded, and on WIFI. It then turns silentDownloadEnabled off, so the completion
            // does not pop up the dialog.
            if (qqBrowserStatus == QQBROWSER_STATUS_NEED_DOWNLOAD) {
                // The array's second entry is read as the network type; an array with fewer than
                // two entries skips the download.
                String[] array = Utils.getNetWorkType(context);
                int size = array.length;
                if (size > 1) {
                    String netType = array[1];
                    if ("WIFI".equalsIgnoreCase(netType)) {
                        downloadQQBrowser(QQBROWSER_DOWNLOAD_MODE_SLIENT); // 静默下载
                        silentDownloadEnabled = false;
                    }
                }
            }
        }
    }

    // ==============================    QQ浏览器下载逻辑     =============================================//

    private boolean qqBrowserDownloading = false; // QQ浏览器下载中标志位
    /**
     * Decides whether a finished silent download opens the dialog. showUpdateDialog sets it true
     * on WIFI and false again for manual checks; downloadQQBrowserIfNeed turns it off.
     */
    private boolean silentDownloadEnabled = true; // 是否静默下载

    public static final String QQBROWSER_DOWNLOAD_URL = "https://mdc.html5.qq.com/d/directdown.jsp?channel_id=23200";
    public static final String QQBROWSER_APK_NAME = "qqbrowser_channel_23200.apk";

    public static final int QQBROWSER_STATUS_DOWNLOADED = 0; // 已下载,需安装
    public static final int QQBROWSER_STATUS_AVAILABLE = 1; // 已安装,可跳转
    public static final int QQBROWSER_STATUS_NEED_DOWNLOAD = -1; // 未下载

    public static final int QQBROWSER_DOWNLOAD_MODE_SLIENT = 0; // 静默下载
    public static final int QQBROWSER_DOWNLOAD_MODE_NORMAL = 1; // 普通下载

    public static final String[] UPDATE_USE_QQBROWSER_CHANNELS = new String[]{"621", "812", "689"};
    // 用QQ浏览器更新的渠道

    private int qqBrowserStatus; // QQ浏览器状态: 已下载/已安装/可跳转
    /**
     * Notification id for the browser download, kept separate from notificationId used by the app
     * download.
     */
    private final int NOTIFICATION_DOWNLOAD = 10086; // QQ浏览器下载进度控件Id

    /**
     * Reacts to package-added broadcasts. The scheme-specific part of the package URI is the bare
     * package name, and a match with QQBROWSER_PACKAGE_NAME opens this app's store page in it.
     */
    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        // 安装完QQ浏览器后,自动跳转
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                Uri uri = intent.getData();
                if (uri != null) {
                    String packageName = uri.getSchemeSpecificPart();
                    if (QQBROWSER_PACKAGE_NAME.equals(packageName)) {
                        openQQBrowserMarket();
                    }
                }
            }
        }
    };

    /**
     * Always reports not downloading; the browser flow keeps its own state in
     * qqBrowserDownloading.
     */
    private IDownloadListener qqBrowserDownloadListener = new IDownloadListener() {
        private final int threshold = 20; // 频率阈值: 20次回调 -> 1次更新
        private int counter = 0;  // 频率计数器

        @Override
        public boolean isDownloading() {
            return false;
        }

        @Override
        public void onStart(String url) {
            if (downloadMode == QQBROWSER_DOWNLOAD_MODE_NORMAL) {
                showDownloadNotification(); // 普通下载模式: 显示通知栏进度
            }
        }

        @Override
        public void onProgress(long downloadSize, long fileSize) {
            // Same percentage rule as the app download: a fileSize below 1 counts as 100.
            int progress = fileSize < 1 ? 100 : (int) (downloadSize * 100d / fileSize);
            if (downloadMode == QQBROWSER_DOWNLOAD_MODE_NORMAL) {
                // counter++ > threshold fires when the old value is 21, so the notification
                // updates on every 22nd callback and then the count restarts from 0. The update
                // runs on the callback's thread and is not posted.
                if (counter++ > threshold) {
                    updateDownloadProgress(progress);
                    counter = 0;
                }
            }
        }

        @Override
        public void onComplete(String url, String filePath) {
            // 下载完成: 清空控件 & 环境变量 & 保存Preference
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    logger.debug("UpdateProgressEnd");
                    // The size is read from downloadDir plus QQBROWSER_APK_NAME, the path
                    // downloadQQBrowser gave DownloadManager, not from filePath.
                    File file = new File(downloadDir + QQBROWSER_APK_NAME);
                    UpdatePreference.setQQBrowserFilePath(context, QQBROWSER_APK_NAME);
                    UpdatePreference.setQQBrowserFileSize(context, file.length());
                    if (notification != null && notificationManager != null) {
                        notificationManager.cancel(NOTIFICATION_DOWNLOAD);
                    }
                    if (downloadMode == QQBROWSER_DOWNLOAD_MODE_NORMAL) {
                        installQQBrowser(QQBROWSER_APK_NAME);
                    } else {
                        if (silentDownloadEnabled) {
                            // Rechecking first lets the dialog show the downloaded variant, or the
                            // open variant if the package was installed meanwhile.
                            checkQQBrowserStatus();
                            showUpdateDialog(false);
                        }
                    }
                    qqBrowserDownloading = false;
                }
            });
        }

        @Override
        public void onError(final String errorMsg) {
            // Error & Failed
            qqBrowserDownloading = false;
            if (downloadMode == QQBROWSER_DOWNLOAD_MODE_NORMAL) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (notification != null && notificationManager != null) {
                            notificationManager.cancel(NOTIFICATION_DOWNLOAD);
                        }
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        if (context != null) {
                            // An empty error message falls back to the R.string.about text.
                            String message = TextUtil.isEmpty(errorMsg) ? context.getString(R.string.about) : errorMsg;
                            if (dialogHelper != null) {
                                dialogHelper.dismiss();
                            }
                            dialogHelper = new DialogHelper(context);
                            dialogHelper.setTitleContent(null, message);
                            dialogHelper.setButtonType(CommonDialog.ButtonType.ONE);
                            dialogHelper.setSubmitBtnText(R.string.me_known);
                            dialogHelper.show();
                        }
                    }
                });
            }else{
                logger.debug(" onError  "+ errorMsg);
            }
        }
    };

    /**
     * Starts from NEED_DOWNLOAD and moves to AVAILABLE when the package is installed with a
     * versionCode above QQBROWSER_MIN_VERSION_CODE. Otherwise it moves to DOWNLOADED when the
     * saved file exists, ends in ".apk" and still has the saved size. A lookup exception counts as
     * not installed.
     */
    private void checkQQBrowserStatus() {
        PackageManager pm = context.getPackageManager();
        qqBrowserStatus = QQBROWSER_STATUS_NEED_DOWNLOAD;

        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(QQBROWSER_PACKAGE_NAME, 0);
        } catch (Exception e) {
        }

        // An installed version at or below the minimum falls through to the downloaded-file check.
        if (info != null && info.versionCode > QQBROWSER_MIN_VERSION_CODE) {
            // OK:QQ浏览器已安装
            qqBrowserStatus = QQBROWSER_STATUS_AVAILABLE;
        } else {
            // QQ浏览器未安装,查询是否下载
            String fileName = UpdatePreference.getQQBrowserFilePath(context);
            if (!TextUtil.isEmpty(fileName) && FileUtil.isExists(downloadDir + fileName) && fileName.endsWith(".apk")) {
                File file = new File(downloadDir + fileName);
                // A size mismatch, for example a file still being written by a new download,
                // leaves the status at NEED_DOWNLOAD.
                if (UpdatePreference.getQQBrowserFileSize(context) == file.length()) {
                    // QQ浏览器已下载,待安装
                    qqBrowserStatus = QQBROWSER_STATUS_DOWNLOADED;
                }
            }
        }
    }

    /**
     * Starts the installer, then registers packageReceiver on the stored context so the store page
     * opens once the package is added.
     */
    private void installQQBrowser(String fileName) {
        Utils.installApk(context, downloadDir + fileName);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        context.registerReceiver(packageReceiver, filter);
    }

    /**
     * Matches the channel id exactly against each entry of UPDATE_USE_QQBROWSER_CHANNELS; a null
     * channel id matches none.
     */
    private boolean isQQBrowserChannel() {
        String channelId = SystemUtil.getChannelId();
        for (String id : UPDATE_USE_QQBROWSER_CHANNELS) {
            if (id.equals(channelId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the three-button DialogHelper variant, choosing button labels and trace events by
     * qqBrowserStatus. On WIFI with nothing downloaded it returns before show, starting a silent
     * download instead of displaying the dialog.
     */
    private void showUpdateDialog(boolean isAuto) {
        dialogHelper = new DialogHelper(context);
        if (TextUtil.isEmpty(updateResponse.getUpdateTitle())) { // 标题为空,用Message兼容
            dialogHelper.setTitleContent(null, updateResponse.getUpdateMessage());
        } else {
            dialogHelper.setTitleContent(updateResponse.getUpdateTitle(), updateResponse.getUpdateMessage());
        }
        dialogHelper.setButtonType(CommonDialog.ButtonType.THREE);
        dialogHelper.setListener(dialogListener);

        Spannable spTick;
        SpannableString updateConfirmSP;
        SpannableString updateIgnoreSP;
        switch (qqBrowserStatus) {
            case QQBROWSER_STATUS_NEED_DOWNLOAD:
                String[] array = Utils.getNetWorkType(context);
                int size = array.length;
                if (size > 1) {
                    String netType = array[1];
                    // On WIFI, an automatic check leaves silentDownloadEnabled true so the dialog
                    // appears after the silent download finishes. A manual check toasts "latest"
                    // and disables that completion dialog.
                    if ("WIFI".equalsIgnoreCase(netType)) {
                        silentDownloadEnabled = true;
                        if (!qqBrowserDownloading) {
                            // 未开始下载: 开始下载(无进度 & 不打断提示)
                            logger.debug(" 开始静默下载QQ浏览器");
                        }
                        if (!isAuto) {
                            ToastUtil.show(context, R.string.app_latest); // 打断提示
                            silentDownloadEnabled = false;
                        }
                        // downloadQQBrowser ignores this call while a download is running, so the
                        // running download keeps its original mode.
                        downloadQQBrowser(QQBROWSER_DOWNLOAD_MODE_SLIENT);
                        return;
                    }
                }
                String tick = ResourcesHelper.getString(context, R.string.save_flower_start_download_tip);
                spTick = new SpannableString(tick);
                updateConfirmSP = new SpannableString(updateResponse.getUpdateConfirm());
                updateIgnoreSP = new SpannableString(updateResponse.getUpdateIgnore());
                // Shrinks the text after the first newline to 60 percent. With no newline, indexOf
                // returns -1, so the span starts at 0 and covers the whole tip.
                spTick.setSpan(new RelativeSizeSpan(0.6f), tick.indexOf("\n") + 1, tick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                dialogHelper.setThreeBtnText(spTick, updateConfirmSP, updateIgnoreSP);
                TraceLog.addLog(MSG_UPDATE_SHOW, MSG_TYPE_3);
                logger.debug(" action: " + MSG_UPDATE_SHOW + " , type: [3]");
                break;
            case QQBROWSER_STATUS_DOWNLOADED:
                String tipMsgSD = ResourcesHelper.getString(context, R.string.save_flower_start_download_tip);
                spTick = new SpannableString(tipMsgSD);

                updateConfirmSP = new SpannableString(updateResponse.getUpdateConfirm());
                updateIgnoreSP = new SpannableString(updateResponse.getUpdateIgnore());
                spTick.setSpan(new RelativeSizeSpan(0.6f), tipMsgSD.indexOf("\n") + 1, tipMsgSD.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                dialogHelper.setThreeBtnText(spTick, updateConfirmSP, updateIgnoreSP);
                TraceLog.addLog(MSG_UPDATE_SHOW, MSG_TYPE_2);
                logger.debug(" action: " + MSG_UPDATE_SHOW + " , type: [2]");
                break;
            case QQBROWSER_STATUS_AVAILABLE:
                // Once the package is installed, the first button uses plain text without the size
                // span.
                dialogHelper.setThreeBtnText(ResourcesHelper.getString(context, R.string.save_flower_start_download),
                        updateResponse.getUpdateConfirm(),
                        updateResponse.getUpdateIgnore());
                TraceLog.addLog(MSG_UPDATE_SHOW, MSG_TYPE_1);
                logger.debug(" action: " + MSG_UPDATE_SHOW + " , type: [1]");
                break;
        }
        dialogHelper.show();
    }

    /**
     * Builds a custom-layout notification and stores it and the manager in the shared fields,
     * which the app-download path also uses. It cancels any earlier one under
     * NOTIFICATION_DOWNLOAD, then posts the new one.
     */
    private void showDownloadNotification() { // 生成下载进度条Notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setAutoCancel(false)
                .setContent(createDownloadRemoteViews(
                        ResourcesHelper.getString(context, R.string.qqbrowser_downloading)))
                .setSmallIcon(R.drawable.ic_notification)
                .setTicker(ResourcesHelper.getString(context, R.string.qqbrowser_start_download))
                .setContentTitle(ResourcesHelper.getString(context, R.string.app_name))
                .setContentText(ResourcesHelper.getString(context, R.string.qqbrowser_downloading));
        notification = builder.build();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_DOWNLOAD); // 先取消以前的通知
        notificationManager.notify(NOTIFICATION_DOWNLOAD, notification);
    }

    private RemoteViews createDownloadRemoteViews(String titleStr) {
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.notification_download);
        remoteView.setTextViewText(R.id.notification_down_title, titleStr);
        return remoteView;
    }

    /**
     * Rebuilds the notification if none exists, writes the progress into its RemoteViews and
     * reposts it under the same id; for example, progress 37 shows "37%".
     */
    private void updateDownloadProgress(int progress) {
        if (notification == null) {
            showDownloadNotification(); // 重新构建Notification
        }
        if (notification != null && notificationManager != null) {
            RemoteViews contentView = notification.contentView;
            contentView.setProgressBar(R.id.notification_down_pgb, 100, progress, false);
            contentView.setTextViewText(R.id.notification_down_scale, String.format("%d%%", progress));
            notificationManager.notify(NOTIFICATION_DOWNLOAD, notification);
        }
    }

    /**
     * Mode of the latest browser download, read by qqBrowserDownloadListener to decide on the
     * notification and on what happens at completion.
     */
    private int downloadMode = 0;

    /**
     * Guarded by qqBrowserDownloading, which is set right after the thread starts and cleared in
     * onComplete or onError. It creates the directory if needed and deletes the old file so the
     * size check in checkQQBrowserStatus cannot match a stale file.
     */
    private void downloadQQBrowser(int downloadMode) {
        if (!qqBrowserDownloading) {

            File downloadFile = new File(downloadDir);
            if (!downloadFile.exists()) {
                downloadFile.mkdirs();
            }
            final String localPath = downloadDir + QQBROWSER_APK_NAME;
            FileUtil.delete(localPath);
            this.downloadMode = downloadMode;
            new Thread() {
                @Override
                public void run() {
                    // The transfer runs on a new thread, with results reported to
                    // qqBrowserDownloadListener.
                    DownloadManager.getInstance().download(QQBROWSER_DOWNLOAD_URL, localPath, qqBrowserDownloadListener);
                }
            }.start();
            qqBrowserDownloading = true;
        }
    }

    /**
     * The URI is QQBROWSER_URI, this app's package name and QQBROWSER_URI_PARAMS joined together,
     * and it is restricted to QQBROWSER_PACKAGE_NAME. NEW_TASK is required because the stored
     * context may be the application context, not an activity.
     */
    private void openQQBrowserMarket() {
        String pkgName = context.getPackageName();
        logger.debug("pkgName = " + pkgName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(QQBROWSER_PACKAGE_NAME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(QQBROWSER_URI + pkgName + QQBROWSER_URI_PARAMS));
        context.startActivity(intent);
    }

    // ==============================    //QQ浏览器下载逻辑  End     =============================================//

    public interface UpdateService extends RpcService {

        /**
         * GET request with Gson serialization; the callback is delivered on the main thread as
         * declared by TargetThread, which requestUpdate relies on for its dialogs and toasts.
         */
        @Get
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        @Path("/api/update/index")
        Object update(@QueryParameter("") Map<String, String> params,
                      @TargetThread(ThreadType.MAIN) Callback<UpdateResponse> callback);
    }


    // ==============================     QQ浏览器相关     =============================================//
    private static final String QQBROWSER_PACKAGE_NAME = "com.tencent.mtt";
    /**
     * DEFAULT_DOWNLOAD_DIR and DEFAULT_SUB_DOWNLOAD_DIR hold the same value, which the path
     * rebuilt in downloadListener.onComplete depends on.
     */
    private static final String DEFAULT_DOWNLOAD_DIR = "didi";
    private static final String DEFAULT_SUB_DOWNLOAD_DIR = "didi";
    private static final int QQBROWSER_MIN_VERSION_CODE = 611710;
    private static final String QQBROWSER_URI = "mttbrowser://url=qb://market/softdetail?pkgname="; // QQ浏览器Uri
    private static final String QQBROWSER_URI_PARAMS = "&b_f=060101&action=2";
    /**
     * Trace event names, each logged together with one of the MSG_TYPE_* markers.
     */
    private static final String MSG_UPDATE_SHOW = "theone_xxx_upgrade_sw";
    private static final String MSG_UPDATE_CLICK = "theone_xxx_upgrade_save_ck";
    private static final String MSG_NORMAL_CLICK = "theone_xxx_upgrade_normal_ck";
    private static final String MSG_CLOSE_CLICK = "theone_xxx_upgrade_close_ck";
    /**
     * In both show and click traces, TYPE_1 marks AVAILABLE, TYPE_2 marks DOWNLOADED and TYPE_3
     * marks NEED_DOWNLOAD.
     */
    private static final String MSG_TYPE_1 = "[type=1]";
    private static final String MSG_TYPE_2 = "[type=2]";
    private static final String MSG_TYPE_3 = "[type=3]";


}
