/*
 * Startup screen that waits for a background login transfer and an optional locale upload, then
 * opens either the guide or MainActivity, while a splash supplied through PublicServiceUtil may
 * play on top. onCreate picks one of three timing modes from a remote toggle and starts the
 * location, locale and login work. onResume then either schedules the guide or shows the splash
 * and schedules the jump to main. gotoMain and gotoGuide navigate only once loginDone and
 * localeReady are both true. Otherwise they record pendingTarget, and whichever login or locale
 * callback finishes later replays it through dispatchPendingNavigation.
 */
package com.didi.sdk.splash;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.common.map.MapUtils;
import com.didi.common.map.MapVendor;
import com.didi.product.br.R;
import com.didi.sdk.app.MainActivity;
import com.didi.sdk.app.event.AppEventDispatcher;
import com.didi.sdk.app.event.SplashOnCreateEvent;
import com.didi.sdk.common.utility.LazyTaskLoader;
import com.didi.sdk.guide.GuideActivity;
import com.didi.sdk.guide.GuideUtil;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.login.view.CommonDialog;
import com.didi.sdk.login.view.DialogHelper;
import com.didi.sdk.map.ILocation;
import com.didi.sdk.map.LocationPerformer;
import com.didi.sdk.publicservice.PublicServiceUtil;
import com.didi.sdk.push.http.BaseObject;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleHelper;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleStore;
import com.didi.sdk.statistic.TraceLog;
import com.didi.sdk.transfer.TransferHelper;
import com.didi.sdk.util.LogTimer;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.UiThreadHandler;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.publicservice.resourcecontrol.api.ResourceApi;

import java.io.IOException;

public class SplashActivity extends FragmentActivity {
    private static final String TAG = "SplashActivity";

    /**
     * Destination asked for while login or locale was still outstanding. It is written by the
     * synchronized gotoMain and gotoGuide and read by dispatchPendingNavigation.
     */
    private int pendingTarget = STATE_INIT;
    private static final int STATE_INIT = 0;
    private static final int STATE_TO_GUIDE = 1;
    private static final int STATE_TO_MAIN = 2;

    private static final int DEFAULT_TIMEOUT = 300;
    private static final String PREASSIGN_PREF_KEY = "PREFERENCES_KEY_PREASSIGN";
    private static Logger LOG = LoggerFactory.getLogger("SplashActivity");
    protected ImageView splash_bg_default;
    private TextView hintText;
    /**
     * Delay before navigating: 2000 ms in the default mode and 0 for the remove_splash and
     * first_loc toggle values. A zero delay also makes showSplash install locationListener instead
     * of splashListener.
     */
    private int splashDelayMs = 2000;
    private LogTimer.ElapsedTime timer = new LogTimer.ElapsedTime();
    private Handler uiHandler;
    private DialogHelper promptDialog;
    /**
     * Set by the login transfer callback on success and on failure alike, so a failed transfer
     * never holds navigation back.
     */
    private boolean loginDone = false;

    /**
     * Becomes true at once when no locale change is needed, otherwise when the server upload
     * answers, whatever the answer.
     */
    private boolean localeReady = false;
    /**
     * Sent to MainActivity as the no_res extra. It is set only when SplashLocationListener
     * navigates straight away with a zero delay.
     */
    private boolean noRes;
    private boolean canShowGuide = true;

    private boolean guideApolloOpen = true;
    private boolean needGuide;
    private boolean guideProcessed;
    private boolean resumed;

    private SplashLocationListener locationListener = new SplashLocationListener();

    /**
     * Used in the 2000 ms mode. While a splash is on screen the timed jump to main is held off,
     * and it is scheduled for a full splashDelayMs again once the splash closes.
     */
    private ResourceApi.OnSplashListener splashListener = new ResourceApi.OnSplashListener() {
        private boolean splashDisplayed;

        @Override
        public void onDisplaySplash() {
            splashDisplayed = true;
            uiHandler.removeCallbacks(toMainRunnable);
            TraceLog.addLog("tone_p_x_load_start_sw");
        }

        @Override
        public void onSplashCloseOrAbsent() {
            Log.d("ScreenAdManager", "onSplashCloseOrAbsent");
            // A displayed splash cancelled the timed jump, so it is scheduled again as the splash
            // closes. An absent splash leaves the jump that showSplash schedules in place.
            if (splashDisplayed) {
                splashDisplayed = false;
                if (!isFinishing()) {
                    uiHandler.postDelayed(toMainRunnable, splashDelayMs);
                }
            }
        }
    };

    private Runnable toMainRunnable = new Runnable() {
        @Override
        public void run() {
            gotoMain();
        }
    };

    private Runnable toGuideRunnable = new Runnable() {
        @Override
        public void run() {
            gotoGuide();
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppEventDispatcher.get().post(new SplashOnCreateEvent());
        TraceLog.addLog("tone_p_x_splash_create_sw");
        Log.d("ScreenAdManager", "SplashActivity onCreate");
        LogTimer.get().methodStart(timer, "SplashActivity#onCreate()");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.guarana_a_splash);
        loginDone = false;
        splash_bg_default = (ImageView) findViewById(com.didi.passenger.sdk.R.id.splash_bg_default);
        setSplashLogo();
        LocationPerformer.getInstance().start(getApplicationContext());
        needGuide = GuideUtil.needGuide(SplashActivity.this);
        LOG.infoEvent(TAG, TAG, "infoEvent needGuide = " + needGuide);

        // Three modes. remove_splash navigates as soon as the splash closes or is absent.
        // first_loc, allowed only when no guide is due, also waits for the first location fix or
        // error. Any other value, including name_default, uses the 2000 ms timer.
        String toggle = Apollo.getToggle("di_splash_view_toggle_exp").getExperiment().getParam("name", "name_default");
        Log.d("ScreenAdManager", "toggle value = " + toggle);
        if ("remove_splash".equals(toggle)) {
            splashDelayMs = 0;
            locationListener.setForceNavigate(true);
        } else if ("first_loc".equals(toggle) && (!needGuide || !guideApolloOpen)) {
            splashDelayMs = 0;
            LocationPerformer.getInstance().addLocationListener(locationListener);
            LocationPerformer.getInstance().addLocationErrorListener(locationListener);
            // Without force, a closed splash alone does not navigate; the location result must
            // also have arrived.
            locationListener.setForceNavigate(false);
        } else {
            locationListener.setForceNavigate(true);
            splashDelayMs = 2000;
        }

        // Created before onResume can post to it. onPause and finish clear its whole queue.
        uiHandler = new Handler();
        LogTimer.get().methodEnd(timer, "SplashActivity#onCreate()");
        LazyTaskLoader.getInstance(SplashActivity.this).setHasMainActivityLaunched(false);

        // When no change is needed, localeReady is set synchronously here, before onResume can
        // reach gotoMain or gotoGuide, so only the login wait remains.
        checkLocale();
        TransferHelper.getInstance(SplashActivity.this).forceStart99Didi(SplashActivity.this);
        loginTransfer();
        TransferHelper.getInstance(SplashActivity.this).setLoginTokenBy99Pop(SplashActivity.this);
    }

    protected void setSplashLogo() {
        // override me
    }

    /**
     * Runs on every resume. With a guide due it goes through processStartup, which acts once.
     * Otherwise the splash is shown again each time, which posts a fresh jump after onPause
     * cleared the old one.
     */
    private void proceed() {
        resumed = true;
        if (needGuide) {
            if (canShowGuide)
                processStartup();
        } else {
            continueWithoutPrompt();
        }
    }

    @Override
    protected void onStart() {
        LogTimer.get().methodStart(timer, "SplashActivity#onStart");
        super.onStart();
        LogTimer.get().methodEnd(timer, "SplashActivity#onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("ScreenAdManager", "SplashActivity onResume");
        proceed();
    }

    private void processStartup() {
        if (guideProcessed) {
            LOG.infoEvent(TAG, TAG, "processed");
            return;
        }

        guideProcessed = true;
        LOG.infoEvent(TAG, TAG, "testinfoEvent needGuide = " + needGuide);
        LOG.infoEvent(TAG, TAG, "process needGuide :" + needGuide + " guideApolloOpen : " + guideApolloOpen);
        if (needGuide && guideApolloOpen) {
            // Posted on UiThreadHandler rather than uiHandler, so onPause's
            // removeCallbacksAndMessages does not cancel it. guideProcessed stops a later resume
            // from scheduling a second one.
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gotoGuide();
                }
            }, splashDelayMs);
        } else {
            // Reached only when the guide switch is off, because proceed calls this method only
            // with needGuide true.
            continueWithoutPrompt();
        }
    }

    private void continueWithoutPrompt() {
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        // The stored prompt choice is read only for this timing log and does not change the flow.
        LogTimer.get().methodEnd(timer, "showPromptDialogOrShowSplash BuildConfig.SHOW_PREASSIGN:" +
                false + "  share BuildConfig.SHOW_PREASSIGN：" + preferences.getBoolean(PREASSIGN_PREF_KEY, false));
        showSplash();
    }

    private void showSplash() {
        LogTimer.get().methodEnd(timer, "showSplash");
        if (!isFinishing()) {
            LogTimer.get().methodEnd(timer, "showSplash" + MultiLocaleStore.getInstance().isChinese());
            // With no delay (remove_splash or first_loc) the location listener hears the splash and
            // leaves when it closes and, in first_loc, the location is done.
            PublicServiceUtil.showSplash(SplashActivity.this, splashDelayMs == 0 ? locationListener : splashListener);
            LogTimer.get().methodEnd(timer, "showSplash runnableToMainActivity");
            // With a zero delay no timer is set, and the location listener's callbacks drive
            // navigation instead.
            if (splashDelayMs > 0) {
                uiHandler.postDelayed(toMainRunnable, splashDelayMs);
            }
        }
    }

    /**
     * Shares the activity lock with gotoMain and dispatchPendingNavigation. If login or locale is
     * still outstanding, it stores the guide as the pending target and returns. The later callback
     * posts toGuideRunnable to call this again.
     */
    private synchronized void gotoGuide() {
        if (loginDone && localeReady) {
            Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
            intent.setPackage(getPackageName());
            startActivity(intent);
            // finish also clears every callback still queued on uiHandler, such as a timed jump to
            // main.
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            pendingTarget = STATE_TO_GUIDE;
        }
    }

    /**
     * Returns true only when Google Play services report code 0. Otherwise it shows the
     * non-cancelable error dialog with request code 9 and returns false, or finishes when no
     * dialog is available. In both cases gotoMain neither navigates nor stores a pending target.
     */
    private boolean checkPlayServices() {
        boolean result = false;
        int resultCode = MapUtils.isGooglePlayServicesAvailable(this, MapVendor.GOOGLE);
        if (resultCode != 0) {
            Dialog dia = MapUtils.getErrorDialog(MapVendor.GOOGLE, this, resultCode, 9);
            if (dia != null) {
                dia.setCancelable(false);
                dia.setCanceledOnTouchOutside(false);
                dia.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
                dia.show();
            } else {
                finish();
            }
        } else {
            result = true;
        }
        return result;
    }

    private synchronized void gotoMain() {
        if (loginDone && localeReady) {
            if (checkPlayServices()) {
                Log.d("ScreenAdManager", "gotoMainActivity");
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                // True only when SplashLocationListener navigated directly with a zero delay; the
                // timer paths leave it false.
                intent.putExtra("no_res", noRes);
                intent.setPackage(getPackageName());
                startActivity(intent);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        } else {
            pendingTarget = STATE_TO_MAIN;
        }
    }

    /**
     * Builds the dialog once and reuses it, and a call while it is showing does nothing. Continue
     * runs promptListener.submit, which saves the checkbox and shows the splash; exit finishes the
     * activity.
     */
    private void showPromptDialog() {
        if (null == promptDialog) {
            promptDialog = new DialogHelper(this);
        }

        if (!promptDialog.isShowing()) {
            promptDialog.setTitleContent(ResourcesHelper.getString(this, R.string.prompt_title),
                    SplashActivity.this.getResources().getString(R.string.prompt_content, "华为"));
            promptDialog.setButtonType(CommonDialog.ButtonType.TWO);
            promptDialog.setSubmitBtnText(ResourcesHelper.getString(this, R.string.prompt_continue));
            promptDialog.setCancelBtnText(ResourcesHelper.getString(this, R.string.prompt_exit));
            promptDialog.setListener(promptListener);
            promptDialog.setCheckboxVisibility(true);
            promptDialog.setCancelable(false);
            promptDialog.show();
        }
    }

    private DialogHelper.DialogHelperListener promptListener = new DialogHelper.DialogHelperListener() {
        @Override
        public void submit() {
            // remember the checkbox state of the prompt
            if (null != promptDialog) {
                SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
                // Saved in this activity's own preferences, which is where continueWithoutPrompt
                // reads it back.
                editor.putBoolean(PREASSIGN_PREF_KEY, promptDialog.isChecked());
                editor.apply();
            }
            showSplash();
        }

        @Override
        public void cancel() {
            finish();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first, non-repeated event is swallowed; auto-repeat events fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 禁用返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 禁用返回键
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // 禁用back 退出应用
        // 闪屏期间，我们不允许用户按返回键退出。
    }

    @Override
    public void onPause() {
        LogTimer.get().methodStart(timer, "SplashActivity#onResume");
        // 暂停期间 取消任务
        uiHandler.removeCallbacksAndMessages(null);
        super.onPause();
        LogTimer.get().methodEnd(timer, "SplashActivity#onResume");
    }

    @Override
    protected void onStop() {
        LogTimer.get().methodStart(timer, "SplashActivity#onStop");
        super.onStop();
        LogTimer.get().methodEnd(timer, "SplashActivity#onStop");
    }

    @Override
    protected void onDestroy() {
        LogTimer.get().methodStart(timer, "SplashActivity#onDestroy");
        super.onDestroy();
        LogTimer.get().methodStart(timer, "SplashActivity#onDestroy");
    }

    @Override
    public void finish() {
        // Cleared before finishing so that a queued toMainRunnable cannot start MainActivity after
        // this activity has left, for example after gotoGuide has already run.
        uiHandler.removeCallbacksAndMessages(null);
        super.finish();
    }

    /**
     * Serves as the splash listener whenever splashDelayMs is 0, and in first_loc mode also as the
     * location listener. It navigates once the splash is closed or absent and the location is
     * done, or once the splash closes when forceNavigate is set. Example in first_loc: a fix
     * arrives first and sets locationFinished while splashDisplayed is still null, so nothing is
     * posted. The later close then calls gotoMain directly with noRes true.
     */
    private class SplashLocationListener implements ILocation.ILocationChangedListener,
            ILocation.ILocationErrorListener, ResourceApi.OnSplashListener {

        /**
         * Null until the splash service reports, true while a splash is shown, false once it is
         * closed or absent. onLocationDone posts the jump only in the false case.
         */
        private Boolean splashDisplayed;

        private boolean locationFinished;

        private boolean forceNavigate;

        @Override
        public synchronized void onLocationChanged(DIDILocation location) {
            onLocationDone();
        }

        @Override
        public void onLocationError(int errType, ErrInfo errInfo) {
            onLocationDone();
        }

        /**
         * A fix and an error end the wait the same way. Both listeners are removed so a later fix
         * is not handled twice. If the splash has already closed, the jump is posted now with the
         * zero delay. If it is still showing or unreported, onSplashCloseOrAbsent navigates later,
         * because locationFinished is true by then.
         */
        private void onLocationDone() {
            Log.d("ScreenAdManager", "locationFinish ,show = " + splashDisplayed);
            uiHandler.removeCallbacks(toMainRunnable);
            LocationPerformer.getInstance().removeLocationListener(this);
            LocationPerformer.getInstance().removeLocationErrorListener(this);
            if (splashDisplayed != null && !splashDisplayed) {
                uiHandler.postDelayed(toMainRunnable, splashDelayMs);
            }
            locationFinished = true;
        }

        @Override
        public synchronized void onDisplaySplash() {
            Log.d("ScreenAdManager", "onDisplaySplash,location finish = " + locationFinished);
            splashDisplayed = true;
            uiHandler.removeCallbacks(toMainRunnable);
            TraceLog.addLog("tone_p_x_load_start_sw");
        }

        @Override
        public synchronized void onSplashCloseOrAbsent() {
            Log.d("ScreenAdManager", "onSplashCloseOrAbsent,location finish = " + locationFinished);
            splashDisplayed = false;
            if (!isFinishing() && (locationFinished || forceNavigate)) {
                // In the modes that use this listener the delay is 0, so navigation happens at
                // once and is marked with noRes. The posted branch would wait splashDelayMs
                // instead.
                if (splashDelayMs == 0) {
                    noRes = true;
                    gotoMain();
                } else {
                    uiHandler.postDelayed(toMainRunnable, splashDelayMs);
                }
            }
        }

        public void setForceNavigate(boolean forceNavigate) {
            this.forceNavigate = forceNavigate;
        }
    }

    /**
     * Posting rather than calling directly runs navigation on the handler's looper, whichever
     * thread the login or locale callback arrives on. Nothing happens while pendingTarget is still
     * STATE_INIT. It holds the same lock as gotoMain and gotoGuide, so a flag set on another
     * thread lands either before their check or after the target they store.
     */
    private synchronized void dispatchPendingNavigation() {
        if (pendingTarget == STATE_TO_MAIN) {
            uiHandler.post(toMainRunnable);
        } else if (pendingTarget == STATE_TO_GUIDE) {
            uiHandler.post(toGuideRunnable);
        }
    }

    /**
     * Both outcomes mark login as done, because only its completion is awaited. The callbacks may
     * arrive off the main thread, so they replay navigation through dispatchPendingNavigation
     * rather than calling gotoMain.
     */
    private void loginTransfer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                TransferHelper.getInstance(SplashActivity.this).transferLogin(SplashActivity.this, new TransferHelper.TransferLoginListener() {
                    @Override
                    public void onSuccess() {
                        loginDone = true;
                        dispatchPendingNavigation();
                    }

                    @Override
                    public void onFail() {
                        loginDone = true;
                        dispatchPendingNavigation();
                    }
                });
            }
        }).start();
    }

    private void checkLocale() {
        // A change is tried only when the helper asks for one and the stored code is en-US; en-BR
        // is then uploaded in its place.
        boolean needUpdateLocale = MultiLocaleStore.getInstance().getLocaleHelper().needChangeLocaleCode()
                && "en-US".equals(MultiLocaleStore.getInstance().getLocaleCode());
        if (needUpdateLocale) {
            updateLocale("en-BR");
        } else {
            localeReady = true;
        }

    }

    private void updateLocale(final String newLocaleCode) {
        // The upload code is set for the length of the request and cleared in both callbacks.
        MultiLocaleStore.getInstance().setUploadLocaleCode(newLocaleCode);
        final MultiLocaleHelper localeHelper = MultiLocaleStore.getInstance().getLocaleHelper();
        localeHelper.updateLocale2Server(newLocaleCode, getApplicationContext(), new RpcService.Callback<BaseObject>() {
            @Override
            public void onSuccess(BaseObject baseObject) {
                handleUpdateResult(baseObject);
            }

            @Override
            public void onFailure(IOException e) {
                // A failed upload keeps the current locale but still lets navigation go ahead.
                MultiLocaleStore.getInstance().setUploadLocaleCode("");
                SplashActivity.this.localeReady = true;
                dispatchPendingNavigation();
            }

            void handleUpdateResult(BaseObject response) {
                // The auto-switch status is saved and the upload code cleared whatever errno says.
                // The local locale is switched only when errno is 0.
                localeHelper.saveAutoSwitchStatus(getApplicationContext(), 2);
                MultiLocaleStore.getInstance().setUploadLocaleCode("");
                if (0 == response.errno) {
                    MultiLocaleStore.getInstance().getLocaleHelper().switchLocale(getApplicationContext(), newLocaleCode);
                }
                // Readiness is set after any switchLocale call has returned, and only then is a
                // stored target replayed.
                SplashActivity.this.localeReady = true;
                dispatchPendingNavigation();
            }
        });
    }
}
