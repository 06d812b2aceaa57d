/*
 * Shows a notice pinned to the top of the screen for a captured screenshot, with feedback, help
 * and share buttons for that image. showNotice stores the image path and posts showTask, and
 * showTask inflates the view, adds it through WindowManager, registers an activity lifecycle
 * listener and posts dismissTask. The timer, an upward slide and any activity stopping or being
 * destroyed all close the notice through removeNoticeView, which cancels the timer, detaches the
 * view and drops the listener. The view and listener are static, so one notice is shared by every
 * instance, while a background thread writes the thumbnail path that the buttons later read.
 */
package com.didi.sdk.component.feedback.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.didi.one.login.LoginFacade;
import com.didi.passenger.sdk.R;
import com.didi.sdk.app.ActivityLifecycleManager;
import com.didi.sdk.component.feedback.ScreenShotUtils;
import com.didi.sdk.component.share.ShareView;
import com.didi.sdk.sidebar.setup.manager.SetupH5Provider;
import com.didi.sdk.util.ShareUtil;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;
import com.didichuxing.omega.sdk.common.backend.ActivityLifecycleRegister;
import com.didichuxing.omega.sdk.feedback.FeedbackBitmap;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.io.File;

/**
 * 顶部弹出的截图反馈窗口。
 * 调用后约1秒显示，5秒后隐藏；
 * 上滑手势或界面停止、销毁后立即隐藏。
 */
public class FeedbackNoticeWindow {

    private static final String TAG = "FeedbackNoticeWindow";
    /**窗口显示高度*/
    private static final int NOTICE_HEIGHT_DP = 140;
    /**
     * Used for the window service, inflation, resources and starting activities; activities are
     * started with FLAG_ACTIVITY_NEW_TASK, so it need not be an Activity.
     */
    private Context context;

    /**
     * null means no notice is attached; showNotice, addNoticeView and removeNoticeView test it
     * before touching the window manager.
     */
    private static View noticeView = null;
    /**
     * Read later by the thumbnail thread, so a second showNotice before the delay ends replaces
     * the image the notice will use.
     */
    private String sourceImagePath = null;
    /** Registered while a notice is attached; null otherwise. */
    private static ActivityLifecycleRegister.ActivityLifecycleListener activityListener = null;
    /**
     * Written on the background thread, and left unchanged if resizing or saving throws; the
     * feedback button attaches a screenshot only while it is non-empty.
     */
    private String savedImagePath = null;
    private boolean logEnabled = true;

    public FeedbackNoticeWindow(Context context) {
        this.context = context;
    }

    /**
     * Restarts the sequence: a visible notice is removed at once, so a burst of calls ends with
     * one notice for the last path.
     */
    public void showNotice(String sourceImagePath) {
        if (noticeView != null) {
            removeNoticeView();
        }
        this.sourceImagePath = sourceImagePath;
        // Cancels a show still pending from an earlier call, so only the newest delay runs.
        UiThreadHandler.removeCallbacks(showTask);
        // 延迟弹出
        UiThreadHandler.postDelayed(showTask, 1000);
    }

    private Runnable showTask = new Runnable() {
        @Override
        public void run() {
            addNoticeView();
        }
    };

    /**
     * Runs on the UI thread from showTask and places a fresh view at the top, full window width
     * and NOTICE_HEIGHT_DP tall after dp2px converts it to pixels.
     */
    private void addNoticeView() {
        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The old timer is cancelled before detaching because dismissTask removes whatever
        // noticeView holds, which would otherwise close the new notice early.
        if (noticeView != null) {
            UiThreadHandler.removeCallbacks(dismissTask);
            mWindowManager.removeView(noticeView);
        }
        noticeView = createNoticeView();
        if (noticeView != null) {
            WindowManager.LayoutParams params = ScreenShotUtils.getBaseWindowLayoutParams();
            params.gravity = Gravity.TOP;
            params.windowAnimations = R.style.FeedbackNotificationStyle;
            params.width = ScreenShotUtils.getWindowWidth(context);
            params.height = ScreenShotUtils.dp2px(context, NOTICE_HEIGHT_DP);
            // 手势上滑时关闭
            ((InterceptEventLinearLayout) noticeView).setSlideListener(new InterceptEventLinearLayout.SlideListener() {
                public void onSlideUp() {
                    removeNoticeView();
                }
                public void onSlideDown() {
                }
            });
            // The timer starts only after the view is attached, so the five seconds count from
            // display.
            mWindowManager.addView(noticeView, params);
            registerActivityListener();
            scheduleDismiss();
        }
    }

    private void scheduleDismiss() {
        UiThreadHandler.postDelayed(dismissTask, 5000);
    }

    /**关闭延迟5秒*/
    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            removeNoticeView();
        }
    };

    /**
     * Calling it with nothing attached only clears the listener, which lets the timer, the slide
     * and the lifecycle callbacks all call it without checks.
     */
    private void removeNoticeView() {
        if (noticeView != null) {
            UiThreadHandler.removeCallbacks(dismissTask);
            WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            mWindowManager.removeView(noticeView);
            // Cleared so later calls skip removeView, which throws for a view that is no longer
            // attached.
            noticeView = null;
        }
        unregisterActivityListener();
    }

    private void unregisterActivityListener() {
        if (activityListener != null) {
            ActivityLifecycleRegister.removeActivityLifecycleListener(activityListener);
            activityListener = null;
        }
    }

    /**切换界面后弹出窗口需要隐藏*/
    private void registerActivityListener() {
        // Drops any earlier listener first, so at most one stays registered.
        unregisterActivityListener();
        activityListener = new ActivityLifecycleRegister.ActivityLifecycleListener() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Any activity stopping closes the notice, not only the one it was shown over,
                // since the activity argument is never compared.
                removeNoticeView();
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                removeNoticeView();
            }
        };
        ActivityLifecycleRegister.addActivityLifecycleListener(activityListener);
    }

    /**
     * Returns the view before the thumbnail exists; the image view is filled later on the UI
     * thread.
     */
    private View createNoticeView() {
        View noticeView = LayoutInflater.from(context).inflate(R.layout.feedback_push_notice_view, null);
        final ImageView contactPortrait = (ImageView) noticeView.findViewById(R.id.contact_portrait);

        // 生成缩略图
        new Thread() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = ScreenShotUtils.resizeImage(sourceImagePath, 400, 600);
                    savedImagePath = ScreenShotUtils.saveImage(bitmap, "screen_image.jpg");
                    log(savedImagePath);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Posted even when saving threw; the empty-path check then skips decoding while no
                // path has been saved.
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (contactPortrait != null && !TextUtil.isEmpty(savedImagePath)) {
                            Bitmap resizedBitmap = BitmapFactory.decodeFile(savedImagePath);
                            contactPortrait.setImageBitmap(resizedBitmap);
                        }
                    }
                });
            }
        }.start();

        Button feedbackButton = (Button) noticeView.findViewById(R.id.feedback_btn_feedback);
        Button helpButton = (Button) noticeView.findViewById(R.id.feedback_btn_help);
        Button shareButton = (Button) noticeView.findViewById(R.id.feedback_btn_share);

        // One listener serves all three buttons and branches on the clicked view's id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (v.getId() == R.id.feedback_btn_feedback) {
                    // The screenshot URI is handed over only when a thumbnail path exists; the
                    // page opens either way.
                    if (!TextUtil.isEmpty(savedImagePath)) {
                        FeedbackBitmap feedbackBitmap = FeedbackBitmap.getInstance();
                        // 把图片地址传给截屏反馈
                        feedbackBitmap.setScreenshot_uri(Uri.fromFile(new File(savedImagePath)));
                    }
                    // The page address carries the login token from LoginFacade as a query
                    // parameter.
                    String url = "https://feedback.example/crm/feedback/feedbackh5/v2?tiyan_from=passenger_snap_feedback&ticket="
                            + LoginFacade.getToken();
                    if (!TextUtils.isEmpty(url)) {
                        WebViewModel model = new WebViewModel();
                        model.url = url;
                        model.isPostBaseParams = true;
                        Intent intent = new Intent(context, WebActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("web_view_model", model);
                        context.startActivity(intent);
                        OmegaSDK.trackEvent("picfd_feedback_ck");
                    }
                } else if (v.getId() == R.id.feedback_btn_help) {
                    openHelpPage(context);
                    OmegaSDK.trackEvent("picfd_complaint_ck");
                } else if (v.getId() == R.id.feedback_btn_share) {
                    // 分享功能
                    Activity activity = ActivityLifecycleManager.getInstance().getCurrentActivity();
                    if (activity != null) {
                        ShareView.ShareModel shareModel = new ShareView.ShareModel();
                        shareModel.platforms = 17829905;
                        shareModel.bitmap = BitmapFactory.decodeFile(savedImagePath);
                        shareModel.imagePath = savedImagePath;
                        shareModel.type = 1;

                        ShareUtil.showShareView(activity, shareModel);
                    }
                }
            }
        };
        feedbackButton.setOnClickListener(listener);
        helpButton.setOnClickListener(listener);
        shareButton.setOnClickListener(listener);

        return noticeView;
    }

    /**
     * Opens the help page with its own title and extra parameters; a missing token or pid is sent
     * as an empty value, so no pid ends the string with daijia_pid= and nothing after it.
     */
    private void openHelpPage(Context context) {
        WebViewModel model = new WebViewModel();
        model.url = SetupH5Provider.getHelpService();
        model.title = context.getResources().getString(R.string.setting_service_title);

        String token = LoginFacade.getKDToken();
        if (TextUtil.isEmpty(token)) {
            token = "";
        }
        String pid = LoginFacade.getKDPid();
        if (TextUtil.isEmpty(pid)) {
            pid = "";
        }
        model.customparams = "source=app_ckck_home&daijia_token=" + token
                + "&daijia_pid=" + pid;

        Intent intent = new Intent(context, WebActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("web_view_model", model);
        context.startActivity(intent);
    }

    /**
     * Logs at info level only while logEnabled, which starts true.
     */
    private void log(String msg) {
        if (logEnabled) {
            Log.i(TAG, msg);
        }
    }

}
