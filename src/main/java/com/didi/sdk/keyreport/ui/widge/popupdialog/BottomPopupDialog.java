/*
 * Shows a full-screen popup of report items over an activity and turns a tapped item into a report
 * request. The popup view calls onInnerItemClick or onClose; a click stores the item in
 * reportItem, starts the report on the UI thread and plays the dismiss animation. startReport
 * picks one of three paths: take a screenshot first, open the more-info screen, or send the report
 * at once. When more info has been entered, a one-shot broadcast receiver copies it into the item
 * and sends the report. The animating flag, set by AnimationStateListener, blocks show and
 * animated dismissal while an animation runs.
 */
package com.didi.sdk.keyreport.ui.widge.popupdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;

import com.didi.sdk.keyreport.Constant;
import com.didi.sdk.keyreport.R;
import com.didi.sdk.keyreport.ReportEntry;
import com.didi.sdk.keyreport.apolloparameter.DialogInfo;
import com.didi.sdk.keyreport.reportparameter.extra.ItemExtraInfo;
import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.keyreport.reportparameter.input.RealTimeInfo;
import com.didi.sdk.keyreport.tools.CommonUtil;
import com.didi.sdk.keyreport.tools.LogUtils;
import com.didi.sdk.keyreport.tools.NetworkUtil;
import com.didi.sdk.keyreport.tools.ScreenShotCallback;
import com.didi.sdk.keyreport.ui.MoreInfoActivity;
import com.didi.sdk.keyreport.ui.widge.UglyToast;
import com.didi.sdk.keyreport.unity.ReportItem;
import com.didi.sdk.keyreport.unity.ReportResult;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

/**
 * Acts as its own cancel and dismiss listener, and as the popup view's listener for item clicks
 * and close requests.
 */
public class BottomPopupDialog extends Dialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, com.didi.sdk.keyreport.ui.widge.popupdialog.BottomPopupView.DialogListener {
    private Activity activity;
    private FixInfo fixInfo;
    private RealTimeInfo realTimeInfo;
    private BottomPopupView popupView;
    private DialogInfo dialogInfo;
    private ReportItem reportItem;
    // 弹窗关闭回调
    private ReportEntry.DialogCallback dialogCallback;
    private Handler handler;
    /**
     * True from an animation's start to its end; while it is set, show and dismissWithAnimation do
     * nothing.
     */
    private boolean animating;

    /**
     * The popup view gets the dialog info, the fix info and this dialog as its listener here;
     * onCreate attaches it to the window later.
     */
    public BottomPopupDialog(Activity activity, DialogInfo dialogInfo, FixInfo fixInfo, RealTimeInfo realTimeInfo) {
        super(activity, R.style.report_style_popup_dialog_activity);
        this.popupView = new BottomPopupView(activity);
        this.activity = activity;
        this.dialogInfo = dialogInfo;
        this.fixInfo = fixInfo;
        this.realTimeInfo = realTimeInfo;
        this.handler = new Handler(activity.getMainLooper());
        this.popupView.bindData(dialogInfo, fixInfo, this);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView
        // below.
        this.requestWindowFeature(1);
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        // Registering itself means onDismiss runs on every dismissal, which is where the external
        // dialog callback is notified.
        this.setOnCancelListener(this);
        this.setOnDismissListener(this);
        // The popup view covers the whole window so it can animate its panel from the bottom.
        this.setContentView(this.popupView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.setupWindow();
    }

    private void setupWindow() {
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.report_style_dialog_animation);
        WindowManager.LayoutParams lp = window.getAttributes();
        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        lp.height = -1;
        lp.width = -1;
        window.setAttributes(lp);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Key code 4 is KEYCODE_BACK; only the first press, with repeat count 0, is handled.
        // Returning true keeps the default cancel from running, so back always closes the dialog
        // through the dismiss animation.
        if (keyCode == 4 && event.getRepeatCount() == 0) {
            this.dismissWithAnimation();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Rebinds the popup view with new dialog info and keeps the same fix info. Report callbacks
     * created after this read their failure message from the new info.
     */
    public void populateData(DialogInfo dialogInfo) {
        LogUtils.d("ReportJoey", "populateData with dialog info:%s.", dialogInfo);
        this.dialogInfo = dialogInfo;
        this.popupView.bindData(dialogInfo, fixInfo, this);
    }

    /**
     * Sends the kill-self broadcast to whatever listens for it, then dismisses at once with no
     * animation.
     */
    public void forceFinish(Context context) {
        LogUtils.d("ReportJoey", "forceFinish.");
        context.sendBroadcast(new Intent(Constant.POPUP_MORE_INFO_KILL_SELF_BROADCAST));
        this.dismiss();
    }

    public void setCallback(ReportEntry.DialogCallback callback) {
        this.dialogCallback = callback;
    }

    @Override
    public void show() {
        if (!animating) {
            super.show();
            LogUtils.d("ReportJoey", "show report dialog.");
            // This listener has no end action; it only sets and clears the animating flag.
            popupView.startShowAnimation(new AnimationStateListener(null));
        }
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    /**
     * Notifies the callback on every dismissal, whether it comes from dismiss, forceFinish or the
     * end of the dismiss animation.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (dialogCallback != null) {
            dialogCallback.onDialogDismiss();
        }
        super.dismiss();
    }

    /**
     * The real dismiss is posted only after the dismiss animation ends; a call made while any
     * animation is running is ignored.
     */
    private void dismissWithAnimation() {
        if (!animating) {
            popupView.startDismissAnimation(new AnimationStateListener(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }));
        }
    }

    @Override
    public void onInnerItemClick(ReportItem item) {
        NetworkUtil.resetEnvironment();
        // The reportItem field is shared by startReport, the screenshot callback, jumpToMoreInfo
        // and the more-info receiver, and a later click replaces it.
        reportItem = item;
        // startReport always runs on the UI thread; when called from another thread, it is queued
        // and runs after this method returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startReport();
                }
            });
        } else {
            startReport();
        }

        dismissWithAnimation();
    }

    /**
     * Each call builds a fresh callback that captures the given item, so the cache it cleans
     * belongs to that item even if the reportItem field changes later.
     */
    private RpcService.Callback<ReportResult> createReportCallback(ReportItem reportedItem) {
        return new RpcService.Callback<ReportResult>() {
            boolean succeeded = false;
            // Starts with the dialog's failure tip, or the literal "No message Fail" when there is
            // no dialog info; handleResult may replace it.
            String toastMessage = dialogInfo != null ? dialogInfo.report_failed_tips : "No message Fail";
            final ReportItem item;


            @Override
            public void onSuccess(ReportResult result) {
                handleResult(result);
            }

            // A null result keeps the default message and counts as a failure. A result with errno
            // 0 takes its toast_message, counts as success and clears the item's cache. Any other
            // errno, for example 3, uses errmsg and counts as a failure.
            public void handleResult(ReportResult result) {

                LogUtils.d("ReportJoey", "Response success to item:%s, result:%s", item, result);
                if (result != null) {
                    toastMessage = result.toast_message;
                    if (result.errno == 0) {
                        succeeded = true;
                        CommonUtil.cleanCache(item);
                    } else {
                        toastMessage = result.errmsg;
                        LogUtils.e("ReportJoey", "errno:%d, return:%s.", result.errno, result);
                    }
                }
                showResult(toastMessage, succeeded);

            }

            @Override
            public void onFailure(IOException e) {
                LogUtils.e("ReportJoey", e, "Response failure.");
                showResult(toastMessage, false);
                CommonUtil.cleanCache(item);
            }

            // The toast appears only in debug mode and is posted to the UI thread, because the
            // result can arrive on another thread. The success or failure event is tracked in
            // every mode.
            private void showResult(final String toastMessage, final boolean succeeded) {
                if (Constant.DEBUG_MODE) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (succeeded) {
                                UglyToast.showLongCompleteMessage(activity, toastMessage);
                            } else {
                                UglyToast.showLongInfo(activity, toastMessage);
                            }
                        }
                    });
                }
                CommonUtil.trackEvent(succeeded ? "map_report_succeed" : "map_report_failed",
                        CommonUtil.getUserType(fixInfo), fixInfo.getProductid());
            }

            {
                this.item = reportedItem;
            }
        };
    }

    /**
     * Once the screenshot is saved, this opens the more-info screen on the UI thread if the
     * current reportItem asks for it; it returns false in every case.
     */
    private ScreenShotCallback screenShotCallback = new ScreenShotCallback() {
        @Override
        public boolean onFinish(Uri savedUri) {
            ItemExtraInfo extraInfo = reportItem.extraInfo;
            if (extraInfo != null && extraInfo.shouldAppendMoreInfo) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        jumpToMoreInfo();
                    }
                });
            }
            return false;
        }
    };

    /**
     * The receiver is registered before the activity starts, so the finish broadcast cannot arrive
     * before anything is listening. This call reads dialogInfo.moreInfo, so dialogInfo must not be
     * null here.
     */
    private void jumpToMoreInfo() {
        LogUtils.d("ReportJoey", "Jump to more activity");
        registerMoreInfoReceiver(activity);
        MoreInfoActivity.jumpToThis(activity, reportItem, dialogInfo.moreInfo, CommonUtil.getUserType(fixInfo));
    }

    private void registerMoreInfoReceiver(Activity activity) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.POPUP_MORE_INFO_FINISH_BROADCAST);
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps
        // are not delivered to it; older versions have no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(moreInfoReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(moreInfoReceiver, intentFilter);
        }
    }


    /**
     * Does nothing if the activity is invalid or the item has no extra info. A needed screenshot
     * takes priority over the more-info screen. On the more-info path, no report is sent here; the
     * receiver sends it later.
     */
    private void startReport() {
        if (CommonUtil.invalidActivity(activity)) {
            return;
        }
        if (reportItem == null || reportItem.extraInfo == null) {
            return;
        }
        if (NetworkUtil.shouldTakeScreenShot(reportItem)) {
            NetworkUtil.takeScreenShot(activity, reportItem, screenShotCallback, fixInfo, realTimeInfo, createReportCallback(reportItem));
        } else if (reportItem.extraInfo.shouldAppendMoreInfo) {
            jumpToMoreInfo();
        } else {
            NetworkUtil.tryReport(activity, reportItem, fixInfo, realTimeInfo, createReportCallback(reportItem));
        }
    }

    /**
     * One-shot receiver: each jumpToMoreInfo registers it once, and it unregisters on the first
     * broadcast it gets.
     */
    private BroadcastReceiver moreInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            activity.unregisterReceiver(this);
            if (Constant.POPUP_MORE_INFO_FINISH_BROADCAST.equals(action)) {
                // If abandon
                if (intent.hasExtra("more_info_abandon_key")) {
                    LogUtils.d("ReportJoey", "Abandon, cleaning cache.");
                    CommonUtil.cleanCache(reportItem);
                } else {
                    String audioPath = intent.getStringExtra("more_info_audio_key");
                    String description = intent.getStringExtra("more_info_content_key");
                    String galleryPath = intent.getStringExtra("more_info_gallery_key");

                    // Copies the text, audio path and gallery path from the broadcast into the
                    // item before the report below sends it.
                    if(reportItem!=null&&reportItem.extraInfo!=null){
                        reportItem.extraInfo.mDescription = description;
                        reportItem.extraInfo.mRecordAudioPath = audioPath;
                        reportItem.extraInfo.mGalleryImagePath = galleryPath;

                    }
                    LogUtils.d("ReportJoey", "Screen shot path:%s", reportItem.extraInfo.mScreenShotImagePath);
                    NetworkUtil.tryReport(activity, reportItem,
                            fixInfo, realTimeInfo, createReportCallback(reportItem));
                }
            }
        }
    };


    /**
     * The popup view's close request takes the same animated path as the back key.
     */
    @Override
    public void onClose() {
        dismissWithAnimation();
    }

    /**
     * Sets animating when an animation starts and clears it when the animation ends. The end
     * action is posted to the popup view's queue, so it runs after this callback returns.
     */
    private class AnimationStateListener implements Animation.AnimationListener {
        private Runnable endAction;

        private AnimationStateListener(Runnable endAction) {
            this.endAction = endAction;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            animating = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (endAction != null) {
                popupView.post(endAction);
            }
            animating = false;
        }
    }
}
