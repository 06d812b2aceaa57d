/*
 * Runs the one-tap emergency alarm screen, keyed on an alarm state held by OneAlarmManager: 0 is
 * idle, 1 is set once the server accepts an alarm, and 2 is set once the server accepts its
 * cancellation. A tap in state 0 starts recording and a countdown animator. When the countdown
 * ends, uploadAlarm sends the alarm, and success moves to state 1. From state 1 a confirmed cancel
 * calls cancelAlarm, which moves to state 2 and posts a 60 s timeout that stops recording and
 * returns to state 0. Static fields (handler, hint, start time, timeout task) are shared by every
 * instance, so an instance reopened later picks them up.
 */
package com.didi.sdk.onealarm;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.didi.sdk.onealarm.net.AlarmResponse;
import com.didi.sdk.onealarm.util.AlarmRecordUtil;
import com.didi.sdk.onealarm.util.ApolloUtil;
import com.didi.sdk.onealarm.util.Logger;
import com.didi.sdk.onealarm.util.TimeUtil;
import com.didi.sdk.onealarm.view.CircularProgressBar;
import com.didi.sdk.onealarm.view.CountdownButton;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.sdk.view.tips.TipsContainer;
import com.didi.sdk.view.tips.TipsView;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Tick and upload listeners are attached in onResume and removed in onPause, so their callbacks
 * update only a page that is in the foreground. Each screen is redrawn from the manager's state,
 * not from fields kept in this activity.
 */
public class AlarmActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * 全程录音时间
     */
    public static final int PENDING_RECORD_TIME = 60 * 1000;
    /**
     * 每30s上传一次
     */
    public static final int UPLOAD_INTERVAL = 30 * 1000;
    /**
     * 录音状态
     */
    private static final int ALARM_STATE_RUNNING = 1;
    /**
     * Intent extras read in onCreate. When EXTRA_CONTINUE is true, the page goes straight to state
     * 1 through continueAlarm, with no countdown and no server call. EXTRA_HINT then supplies the
     * text shown under the SMS row.
     */
    public static final String EXTRA_HINT = "EXTRA_HINT";
    public static final String EXTRA_CONTINUE = "EXTRA_CONTINUE";
    private static final String TAG = "AlarmActivity";
    private static final String APOLLO_SWITCH_KEY = "emergency_time_switch";
    private static final String APOLLO_LENGTH_KEY = "length";
    /**
     * The countdown animator runs from 0 to countdownSeconds * 10, so its value moves ten steps
     * per second. With 5 seconds it runs 0..50 over 5000 ms.
     */
    private static final int TICKS_PER_SECOND = 10;
    /**
     * A fixed id, so each back press in an active state replaces the same notification instead of
     * adding another.
     */
    private static final int NOTIFICATION_ID = 1111;
    /**
     * Static, so these outlive any one instance. onCreate creates the handler only if there is
     * none yet. hint and recordStartTime keep their values for a page reopened from the
     * notification.
     */
    private static Handler uiHandler;
    private static String hint;
    private static long recordStartTime;
    /**
     * One shared runnable. Because the same object is always posted, removeCallbacks(timeoutTask)
     * drops any pending timeout, whichever instance posted it. onCreate points it at the newest
     * activity, and onBackPressed detaches it.
     */
    private static AlarmTimeoutTask timeoutTask = new AlarmTimeoutTask();
    private CircularProgressBar progressBar;
    private ValueAnimator progressAnimator;
    /**
     * Countdown length in seconds, from Apollo in setupCountdown, with 0 as the default.
     */
    private int countdownSeconds = 0;
    /**
     * Set to true by the animator's cancel listener. ValueAnimator.cancel() fires
     * onAnimationCancel and then onAnimationEnd, and this flag stops that onAnimationEnd from
     * sending the alarm.
     */
    private boolean userCancelled = false;
    private Integer lastAnimatedValue = null;
    /**
     * Keeps notifyPageIn and notifyPageOut paired. onBackPressed and onDestroy can both run, but
     * only the first of them calls notifyPageOut.
     */
    private boolean pageEntered;
    /**
     * Set to false in onDestroy, so server callbacks that arrive late do not try to show dialogs
     * on a dead activity.
     */
    private boolean isAlive = true;
    private TipsContainer tipsContainer;
    private OneAlarmManager alarmManager;
    /**
     * The lock countdown. updateFusingState creates these and onStop clears them. They are always
     * reset together, so the next lock builds a new Timer, because a cancelled Timer cannot take
     * new tasks.
     */
    private Timer fusingTimer;
    private FusingTimerTask fusingTask;
    private Button fusingButton;
    private ImageView lockIcon;
    private AlertDialogFragment failDialog;
    private AlertDialogFragment cancelDialog;
    private UploadStateListener uploadStateListener = new UploadStateListener();
    private RecordTickListener recordTickListener = new RecordTickListener();
    private ViewGroup contentView;
    private TextView titleView, descriptionView, recordTimeView, uploadAudioTitleView, uploadAudioDesView, sendSmsDesView, fusingHintView;
    private ImageView sendSmsFlag, uploadPositionFlag;
    private View backView, uploadAudioContent, sendSmsContent, uploadPositionContent, uploadAudioIcon, simulationButton, recordImage;
    private CountdownButton startStopButton;
    /**
     * 1 after the missing-audio hint has been shown; RecordTickListener resets it to 0 once audio
     * data arrives, and resetRecordState also clears it.
     */
    private int audioPermissionState;
    /**
     * Below API 23, lets the empty-file hint show only on the first tick of a recording.
     * resetRecordState sets it again.
     */
    private boolean firstPermissionCheck = true;
    /**
     * Stops repeated taps on the safe button from stacking a second confirm dialog. Both dialog
     * buttons clear it.
     */
    private boolean cancelDialogShowing;

    private ProgressBar loadingBar;

    /**
     * Called from stopUpload, so each time the uploader thread starts, the permission check is
     * armed again.
     */
    private void resetRecordState() {
        firstPermissionCheck = true;
        audioPermissionState = 0;
    }

    /**
     * Decides whether to warn that audio is not recording. Below API 23 there is no runtime
     * permission to query, so an empty record file on the first check counts as no permission.
     * From API 23, firstPermissionCheck is ignored, and the result is true only when the system
     * wants a rationale shown and RECORD_AUDIO is not granted.
     */
    private boolean shouldShowAudioPermissionHint(boolean firstPermissionCheck, File recordFile) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return firstPermissionCheck && (recordFile != null && recordFile.length() == 0);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean needPermission = shouldShowRequestPermissionRationale("android.permission.RECORD_AUDIO");
            // 0 is PackageManager.PERMISSION_GRANTED.
            boolean hasPermission = (checkSelfPermission("android.permission.RECORD_AUDIO") == 0);
            return needPermission && !hasPermission;
        }
        return false;
    }

    private boolean isBlank(String str)
    {
        // Only null or "" count as blank; a string of spaces does not.
        return str == null || "".equals(str);
    }
    /**
     * Finishes at once, with no layout, when the manager is not initialised or both tokens are
     * blank. Otherwise it binds views, wires the shared timeout task to this page, starts the
     * sound animation and reports the page as entered. setupCountdown runs last, so
     * progressAnimator is null before that point; continueAlarm does not use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!OneAlarmManager.getInstance().isInited()) {
            Log.w("onealarm", "one alarm not init");
            finish();
            return;
        }
        String token = OneAlarmManager.getInstance().getToken();
        String daijiaToken = OneAlarmManager.getInstance().getDaijiaToken();
        // Either token is enough; the page closes only when both are missing.
        if (isBlank(token) && isBlank(daijiaToken))
        {
            Log.w("onealarm", "token & daijaToken is empty or null");
            finish();
            return;
        }
        setContentView(R.layout.onealarm_main);
        fusingHintView = (TextView) findViewById(R.id.fusing_hint_tv);
        lockIcon = (ImageView) findViewById(R.id.iv_lock);
        fusingButton = (Button) findViewById(R.id.onealarm_fusing_btn);
        startStopButton = (CountdownButton) findViewById(R.id.onealarm_start_stop_btn);
        titleView = (TextView) findViewById(R.id.onealarm_title);
        descriptionView = (TextView) findViewById(R.id.onealarm_description);
        contentView = (ViewGroup) findViewById(R.id.onealarm_content);
        backView = findViewById(R.id.onealarm_back);
        progressBar = (CircularProgressBar) findViewById(R.id.circular_progressBar);
        uploadAudioContent = findViewById(R.id.onealarm_content_uploadaudio);
        sendSmsContent = findViewById(R.id.onealarm_content_sendsms);
        uploadPositionContent = findViewById(R.id.onealarm_content_uploadposition);
        recordTimeView = (TextView) findViewById(R.id.onealarm_content_record_time);
        uploadAudioTitleView = (TextView) findViewById(R.id.onealarm_content_uploadaudio_title);
        uploadAudioIcon = findViewById(R.id.onealarm_content_uploadaudio_icon);
        uploadAudioDesView = (TextView) findViewById(R.id.onealarm_content_uploadaudio_des);
        sendSmsDesView = (TextView) findViewById(R.id.onealarm_content_sendsms_des);
        recordImage = findViewById(R.id.onealarm_record_image);
        sendSmsFlag = (ImageView) findViewById(R.id.onealarm_sendsms_flag);
        uploadPositionFlag = (ImageView) findViewById(R.id.onealarm_uploadposition_flag);
        loadingBar = (ProgressBar) findViewById(R.id.onealarm_btn_progress);
        startStopButton.setOnClickListener(this);
        backView.setOnClickListener(this);
        alarmManager = OneAlarmManager.getInstance();
        setupSimulationButton();
        if (uiHandler == null) {
            uiHandler = new Handler();
        }
        // Points the shared timeout task at this instance, so a timeout still pending from an
        // earlier page updates the page now shown.
        timeoutTask.setActivity(this);
        timeoutTask.setAlarmManager(alarmManager);
        startRecordAnimation();
        pageEntered = true;
        alarmManager.notifyPageIn();

        // True only when the extra is present and true; a missing extra falls back to false.
        if (getIntent().hasExtra(EXTRA_CONTINUE) && getIntent().getBooleanExtra(EXTRA_CONTINUE, false)) {
            if (getIntent().hasExtra(EXTRA_HINT)) {
                hint = getIntent().getStringExtra(EXTRA_HINT);
                Logger.log("AlarmActivity continueAlarm hint:" + hint);
            }
            continueAlarm();
        }

        // For non-Chinese use the SMS rows are hidden here, and every later show of them is
        // guarded by the same check.
        if (alarmManager.hideForNotChinese()) {
            sendSmsDesView.setVisibility(View.GONE);
            sendSmsContent.setVisibility(View.GONE);
        }

        setupCountdown();
    }

    /**
     * Repeats without end until stopRecordAnimation clears it, which happens only when the
     * missing-audio hint is shown.
     */
    private void startRecordAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.onealarm_record_sound);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        recordImage.startAnimation(animation);
    }

    private void stopRecordAnimation() {
        recordImage.clearAnimation();
    }

    /**
     * The button is hidden for non-Chinese use, and shown only when the manager reports a
     * simulation. Its tip bubble shows once per install: the "simulation_tip" flag is committed
     * right after the tip is posted. The tip appears 200 ms later, so if the page closes within
     * that time it never shows.
     */
    private void setupSimulationButton() {
        simulationButton = findViewById(R.id.onealarm_simulation_btn);
        if (alarmManager.hideForNotChinese()) {
            simulationButton.setVisibility(View.GONE);
        } else if (OneAlarmManager.getInstance().isHasSimulation()) {
            simulationButton.setOnClickListener(this);
            simulationButton.setVisibility(View.VISIBLE);
            // Mode 0 is Context.MODE_PRIVATE.
            SharedPreferences simulationTip = getSharedPreferences("simulation_tip", 0);
            if (!simulationTip.getBoolean("simulation_tip", false)) {
                uiHandler = new Handler();
                if (tipsContainer == null) {
                    tipsContainer = new TipsContainer(this);
                } else {
                    tipsContainer.removeAllViews();
                }
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The runnable fires after a delay and checks the container again before
                        // using it.
                        if (tipsContainer == null) {
                            return;
                        }
                        TipsView tipsView = new TipsView(getApplication());
                        tipsView.setTips(getString(R.string.onealarm_simulation_btn_tip));
                        tipsContainer.show(tipsView, simulationButton,
                                2, 0);
                    }
                }, 200);
                SharedPreferences.Editor editor = simulationTip.edit();
                editor.putBoolean("simulation_tip", true);
                editor.commit();
            }

        }
    }

    /**
     * Restores a running alarm without the countdown or a server call. It restarts recording,
     * starts the uploader thread, sets state 1 and draws the safe screen.
     */
    private void continueAlarm() {
        startRecording();
        stopUpload();
        OneAlarmManager.getInstance().setAlarmState(ALARM_STATE_RUNNING);
        showSafeState();
    }

    private void hideSimulationButton() {
        simulationButton.setVisibility(View.GONE);
    }

    /**
     * Re-attaches the listeners removed in onPause, then draws the screen for state 0, 1 or 2. The
     * lock check runs outside state 1; in state 1 the lock views are hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        alarmManager.setTimerListener(recordTickListener);
        alarmManager.audioUploader.setListener(uploadStateListener);
        int alarmState = alarmManager.getAlarmState();

        if (alarmState == ALARM_STATE_RUNNING) {
            hideSimulationButton();
            showSafeState();
        } else if (alarmState == 0) {
            showIdleState();
        } else if (alarmState == 2) {
            hideSimulationButton();
            showAlarmingState();
        }
        if (alarmState != ALARM_STATE_RUNNING) {
            updateFusingState();
        } else {
            lockIcon.setVisibility(View.GONE);
            fusingButton.setVisibility(View.GONE);
            fusingHintView.setVisibility(View.GONE);
        }
    }

    /**
     * Asks AlarmRecordUtil how long the alarm stays locked for this phone number, using the stored
     * period and limit; -1 means it is not locked. The lock shows only when more than 60 s remain.
     * For example, at 150000 ms the timer ticks to 90000 and then 30000. At 30000, which is 60000
     * or less, it calls this method again, which looks the time up anew.
     */
    private void updateFusingState() {
        long period = AlarmRecordUtil.getFusingTime(this);
        long limit = AlarmRecordUtil.getLimitTime(this);
        long recoveryTime = AlarmRecordUtil.isfusing(this, OneAlarmManager.getInstance().getPhoneNum(), period, limit);
        if (recoveryTime != -1 && recoveryTime > PENDING_RECORD_TIME) {
            lockIcon.setVisibility(View.VISIBLE);
            fusingButton.setVisibility(View.VISIBLE);
            startStopButton.setVisibility(View.GONE);
            fusingButton.setText(TimeUtil.formatDuringToHM(recoveryTime));
            fusingHintView.setVisibility(View.VISIBLE);

            // A task is scheduled only if none is running, so calling this from onResume and from
            // cancelAlarm does not stack timers.
            if (fusingTask == null) {
                if (fusingTimer == null) {
                    fusingTimer = new Timer();
                }
                fusingTask = new FusingTimerTask();
                fusingTask.setActivity(this);
                fusingTask.setRemainingMillis(recoveryTime);
                // First run after 60 s and then every 60 s, matching the step FusingTimerTask
                // subtracts.
                fusingTimer.schedule(fusingTask, PENDING_RECORD_TIME, PENDING_RECORD_TIME);
            }


        } else {
            // No lock, or less than a minute left: show the start button and stop the countdown.
            startStopButton.setVisibility(View.VISIBLE);
            lockIcon.setVisibility(View.GONE);
            fusingButton.setVisibility(View.GONE);
            fusingHintView.setVisibility(View.GONE);
            if (fusingTimer != null) {
                fusingTimer.cancel();
                fusingTimer = null;
            }
            if (fusingTask != null) {
                fusingTask = null;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        alarmManager.setTimerListener(null);
        alarmManager.audioUploader.setListener(null);
    }

    /**
     * Stops the lock countdown while the page is not visible. onResume calls updateFusingState,
     * which rebuilds it from the stored lock time.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (fusingTimer != null) {
            fusingTimer.cancel();
        }
        if (fusingTask != null) {
            fusingTimer = null;
            fusingTask = null;
        }
    }

    /**
     * Idle screen, used for state 0 by onResume, after a cancelled countdown and by the timeout
     * task. It resets the clock text to zero.
     */
    private void showIdleState() {
        recordTimeView.setText("00:00:00");
        titleView.setVisibility(View.VISIBLE);
        descriptionView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        titleView.setText(R.string.onealarm_title1);

        loadingBar.setVisibility(View.GONE);
    }

    /**
     * Shown while the countdown runs: the status rows appear and the clock shows time since
     * recording started.
     */
    private void showRecallState() {
        titleView.setText(R.string.onealarm_title2);
        uploadAudioTitleView.setText(R.string.onealarm_uploadaudio);
        descriptionView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        if (!alarmManager.hideForNotChinese()) {
            sendSmsContent.setVisibility(View.VISIBLE);
        }
        uploadPositionContent.setVisibility(View.VISIBLE);
        uploadAudioDesView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        updateRecordTime();
    }

    /**
     * State 1 screen. The button goes to COMPLETE, so a tap goes to the cancel confirm in onClick.
     * The static hint, if any, is shown under the SMS row.
     */
    private void showSafeState() {
        startStopButton.setText(R.string.onealarm_alread_safe);
        startStopButton.setBackgroundResource(R.drawable.onealarm_btn_alarm_cancel);
        startStopButton.setTextColor(Color.parseColor("#ff3341"));
        startStopButton.setState(CountdownButton.State.COMPLETE);
        loadingBar.setVisibility(View.GONE);

        // 将hint 设置到发短信的下面
        if (!TextUtil.isEmpty(hint)) {
            sendSmsDesView.setText(hint);
            if (!alarmManager.hideForNotChinese()) {
                sendSmsDesView.setVisibility(View.VISIBLE);
                sendSmsContent.setVisibility(View.VISIBLE);
            }
        }
        uploadPositionFlag.setImageResource(R.drawable.onealarm_red_ok);
        sendSmsFlag.setImageResource(R.drawable.onealarm_red_ok);
    }

    /**
     * State 2 screen. The button goes back to NORMAL, so a tap starts a new countdown and alarm
     * while recording goes on until the timeout.
     */
    private void showAlarmingState() {
        titleView.setText(R.string.onealarm_title3);
        startStopButton.setText(R.string.onealarm_alarmmore);
        startStopButton.setBackgroundResource(R.drawable.onealarm_btn_alarm);
        startStopButton.setTextColor(Color.parseColor("#ffffff"));
        startStopButton.setState(CountdownButton.State.NORMAL);

        contentView.setVisibility(View.VISIBLE);
        uploadAudioTitleView.setText(R.string.onealarm_uploadaudio2);
        uploadAudioDesView.setVisibility(View.VISIBLE);
        uploadAudioDesView.setText(R.string.onealarm_uploadaudio_des);
        recordTimeView.setVisibility(View.VISIBLE);
        updateRecordTime();
        descriptionView.setVisibility(View.GONE);
        sendSmsContent.setVisibility(View.GONE);
        uploadPositionContent.setVisibility(View.GONE);
        sendSmsDesView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * Elapsed time since the static recordStartTime. For a start 75000 ms ago, it shows
     * TimeUtil.formatDuring(75000).
     */
    private void updateRecordTime() {
        long during = System.currentTimeMillis() - recordStartTime;
        String content = TimeUtil.formatDuring(during);
        recordTimeView.setText(content);
    }

    /**
     * The start/stop button acts by its own state. NORMAL starts the countdown. PROGRESS cancels
     * the animator, whose cancel listener stops recording and returns to idle. COMPLETE in state 1
     * asks for confirmation.
     */
    @Override
    public void onClick(View v) {
        if (v == startStopButton) {
            switch (startStopButton.getState()) {
                case NORMAL:
                    startRecallCountdown();
                    break;
                case PROGRESS:
                    progressAnimator.cancel();
                    break;
                case COMPLETE:
                    if (OneAlarmManager.getInstance().getAlarmState() == ALARM_STATE_RUNNING) {
                        showCancelConfirm();
                    }
                    break;
            }
        } else if (v == backView) {
            onBackPressed();
        } else if (v.getId() == R.id.onealarm_simulation_btn) {
            openSimulation();
        }
    }

    /**
     * With 0 seconds, the animator runs 0 to 0 over 0 ms. Progress is set to 100 and
     * onAnimationEnd sends the alarm at once. With 5 seconds, at value 23 the progress is
     * 23*100/5/10 = 46 and the label is 5 - 23/10 = 3 s. Integer division gives 2 for 23/10.
     */
    private void setupCountdown() {
        countdownSeconds = ApolloUtil.getApolloExperimentValue(APOLLO_SWITCH_KEY, APOLLO_LENGTH_KEY, 0);

        progressAnimator = ValueAnimator.ofInt(0, countdownSeconds * TICKS_PER_SECOND);
        progressAnimator.setDuration(countdownSeconds * 1000);
        progressAnimator.setInterpolator(new LinearInterpolator());

        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lastAnimatedValue = (Integer) animation.getAnimatedValue();
                if (countdownSeconds == 0) {
                    progressBar.setmProgress(100);
                } else {
                    progressBar.setmProgress(lastAnimatedValue * 100 / countdownSeconds / TICKS_PER_SECOND);
                    // The subtraction happens before the concatenation because the operators are
                    // evaluated left to right, so the label starts with the whole seconds left.
                    startStopButton.onProgress(countdownSeconds - lastAnimatedValue / TICKS_PER_SECOND
                            + "s\n" + getString(R.string.onealarm_recallalarm));
                }
            }
        });
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Log.d(TAG, "countdown animator start");
            }

            // Runs on a natural end and also after a cancel. Only an uncancelled end stops and
            // re-arms the upload state and sends the alarm; the progress ring is hidden in both
            // cases.
            @Override
            public void onAnimationEnd(Animator animation) {
                Log.d(TAG, "countdown animator end");
                if (!userCancelled) {
                    startStopButton.onCompleteState();
                    stopUpload();
                    uploadAlarm();
                }
                if (tipsContainer != null) {
                    tipsContainer.removeAllViews();
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Log.d(TAG, "countdown animator cancle");
                // This undoes startRecallCountdown: it stops the recorder and timer started with
                // the countdown and resets the state to 0. A timeout still pending from an earlier
                // cancel is removed, so it cannot stop the recording of a later alarm.
                startStopButton.onNormalState();
                progressBar.setmProgress(0);
                alarmManager.recordManager.stopAudioRecord();
                alarmManager.recordTimer.stopTimer();
                alarmManager.setAlarmState(0);
                uiHandler.removeCallbacks(timeoutTask);
                alarmManager.notifyRecordStop();
                showIdleState();
                //恢复模拟环境按钮
                setupSimulationButton();

                // Set last. The onAnimationEnd that follows a cancel reads it and skips the
                // upload.
                userCancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Recording starts with the countdown, before any alarm is sent, so the audio covers the
     * countdown. A cancel during the countdown stops it again in the cancel listener.
     */
    private void startRecallCountdown() {
        userCancelled = false;
        if (tipsContainer == null) {
            tipsContainer = new TipsContainer(AlarmActivity.this);
        } else {
            tipsContainer.removeAllViews();
        }
        TipsView tipsView = new TipsView(getApplication());
        tipsView.setTips(getString(R.string.onealarm_tip_recallRequest));
        tipsContainer.show(tipsView, progressBar, 1, 0);
        simulationButton.setVisibility(View.GONE);
        startRecording();
        showRecallState();
        progressBar.setVisibility(View.VISIBLE);
        progressAnimator.start();
    }

    /**
     * Logs the trial event and opens the simulation screen; the alarm state is not changed.
     */
    private void openSimulation() {
        HashMap map = new HashMap();
        map.put("order_id", alarmManager.getOid());

        OmegaSDK.trackEvent("ehelp_try");
        Intent intent = new Intent(this, AlarmSimulationActivity.class);
        startActivity(intent);
    }

    /**
     * Returns without action if the page is finishing or destroyed, or if a confirm is already
     * open. The dialog cannot be dismissed by back or outside taps, so one of its two buttons must
     * close it and clear the flag. Only the positive button goes on to cancelAlarm.
     */
    private void showCancelConfirm() {
        if (isFinishing() || !isAlive || cancelDialogShowing) {
            return;
        }

        Map<String, Object> props = new HashMap<String, Object>();
        props.put("order_id", alarmManager.getOid());
        OmegaSDK.trackEvent("ehelp_cancel", props);

        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);
        builder.setIcon(R.drawable.common_dialog_icon_info)
                .setCancelable(false)
                .setMessage(getResources().getString(R.string.onealarm_is_safe))
                .setPositiveButton(R.string.onealarm_OK, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelDialog.dismiss();
                        cancelDialogShowing = false;
                        cancelAlarm();
                    }
                })
                .setPositiveButtonDefault()
                .setNegativeButton(R.string.onealarm_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelDialog.dismiss();
                        cancelDialogShowing = false;
                    }
                });

        cancelDialog = builder.create();
        cancelDialog.show(getSupportFragmentManager(), TAG);
        cancelDialogShowing = true;
    }

    /**
     * Disables the button and shows the spinner until the server answers. Without a location, 0,0
     * is sent; a missing language is only logged and sent as it is. addRecord and notifyAlarmStart
     * run right after the request is issued, without waiting for the reply, so each attempt counts
     * toward the lock whatever the outcome.
     */
    private void uploadAlarm() {
        OmegaSDK.trackEvent("ehelp_ck");
        hideSimulationButton();
        startStopButton.setText("");
        loadingBar.setVisibility(View.VISIBLE);
        startStopButton.setEnabled(false);
        GeoPoint p = alarmManager.getLocation();
        float lat = 0;
        float lon = 0;
        if (p != null) {
            lat = (float) p.getLat();
            lon = (float) p.getLon();
        }
        String lang = alarmManager.getLanguage();
        if (TextUtils.isEmpty(lang)) {
            Log.e("onealarm", "uploadAudio lang is null");
        }
        alarmManager.alarmService
                .alarm(
                        alarmManager.getProductId(),
                        alarmManager.getOid(),
                        alarmManager.getToken(),
                        alarmManager.getDaijiaToken(),
                        alarmManager.getDaijiaPid(),
                        alarmManager.getSign(),
                        lon, lat,
                        lang,
                        new RpcService.Callback<AlarmResponse>() {
                            @Override
                            public void onSuccess(AlarmResponse response) {
                                handleResponse(response);
                            }

                            @Override
                            public void onFailure(IOException e) {
                                Logger.log("alarm onFailure");
                                e.printStackTrace();
                                handleFailure();
                            }

                            public void handleResponse(AlarmResponse response) {
                                Logger.log("alarm onSuccess");
                                Logger.log("AlarmActivity alarm response:" + response.errno + "," + response.errmsg + "," + response.hint);
                                startStopButton.setEnabled(true);
                                uploadPositionFlag.setImageResource(R.drawable.onealarm_red_ok);
                                sendSmsFlag.setImageResource(R.drawable.onealarm_red_ok);
                                // Only errno 0 counts as success; any other code goes to the same
                                // failure path as a network error.
                                if (response != null && response.errno == 0) {
                                    loadingBar.setVisibility(View.GONE);
                                    // A timeout left pending from an earlier cancel (state 2) is
                                    // removed, so it cannot stop the recording that this new alarm
                                    // uses.
                                    if (OneAlarmManager.getInstance().getAlarmState() == 2) {
                                        uiHandler.removeCallbacks(timeoutTask);
                                    }
                                    OneAlarmManager.getInstance().setAlarmState(ALARM_STATE_RUNNING);
                                    hint = response.hint;
                                    if (hint != null && !hint.trim().equals("")) {
                                        sendSmsDesView.setText(hint);
                                        if (!alarmManager.hideForNotChinese()) {
                                            sendSmsDesView.setVisibility(View.VISIBLE);
                                            sendSmsContent.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        sendSmsDesView.setVisibility(View.GONE);
                                        sendSmsContent.setVisibility(View.GONE);
                                    }
                                    // Stores the server's period and duration with AlarmRecordUtil
                                    // for later lock checks.
                                    AlarmRecordUtil.saveFusingParam(AlarmActivity.this, response.period, response.duration);
                                    showSafeState();
                                } else {
                                    handleFailure();
                                }
                            }

                            private void handleFailure() {
                                startStopButton.setEnabled(true);
                                // The label is restored from the current state, and in states 0
                                // and 2 the button is normal again, so a tap retries the alarm.
                                // In state 1 it is left as it is.
                                if (alarmManager.getAlarmState() == 0) {
                                    startStopButton.setText(R.string.onealarm_onealarm);
                                    startStopButton.setState(CountdownButton.State.NORMAL);
                                } else if (alarmManager.getAlarmState() == 2) {
                                    startStopButton.setText(R.string.onealarm_alarmmore);
                                    startStopButton.setState(CountdownButton.State.NORMAL);
                                }
                                loadingBar.setVisibility(View.GONE);
                                showFailDialog();
                            }
                        });
        AlarmRecordUtil.addRecord(this, OneAlarmManager.getInstance().getPhoneNum());
        alarmManager.notifyAlarmStart();
    }

    /**
     * Skipped when the page is finishing or destroyed. ACTION_DIAL opens the dialer with 110
     * filled in without placing the call, and the other button opens the SMS app.
     */
    private void showFailDialog() {
        if (isFinishing() || !isAlive) {
            return;
        }
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);
        builder.setIcon(R.drawable.common_dialog_icon_info)
                .setCancelable(false)
                .setCloseVisible(true)
                .setMessage(getResources().getString(R.string.onealarm_fail_net))
                .setPositiveButton(R.string.onealarm_fail_call_110, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        failDialog.dismiss();
                        Uri uri = Uri.parse("tel:110");
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(intent);
                    }
                })
                .setPositiveButtonDefault()
                .setNegativeButton(R.string.onealarm_fail_send_ms, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        failDialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setType("vnd.android-dir/mms-sms");
                        startActivity(intent);
                    }
                });
        failDialog = builder.create();
        failDialog.show(getSupportFragmentManager(), "showAlarmFailDialog");
    }

    /**
     * On success, state moves to 2: the alarming screen is shown, the 60 s recording timeout is
     * posted and the lock is checked again. On failure, state stays 1, the safe label comes back
     * and a toast is shown. notifyAlarmStop runs as soon as the request is issued.
     */
    private void cancelAlarm() {
        loadingBar.setVisibility(View.VISIBLE);
        startStopButton.setText("");
        startStopButton.setEnabled(false);
        String lang = alarmManager.getLanguage();
        if (TextUtils.isEmpty(lang)) {
            Log.e("onealarm", "uploadAudio lang is null");
        }
        alarmManager.alarmService
                .cancelAlarm(alarmManager.getOid(),
                        alarmManager.getToken(),
                        alarmManager.getSign(),
                        lang,
                        new RpcService.Callback<AlarmResponse>() {
                            @Override
                            public void onSuccess(AlarmResponse response) {
                                handleResponse(response);
                            }

                            @Override
                            public void onFailure(IOException e) {
                                Logger.log("cancelAlarm onFailure");
                                handleFailure();
                            }

                            public void handleResponse(AlarmResponse response) {
                                Logger.log("cancelAlarm onSuccess");
                                startStopButton.setEnabled(true);
                                if (response != null && response.errno == 0) {
                                    loadingBar.setVisibility(View.GONE);
                                    alarmManager.setAlarmState(2);
                                    showAlarmingState();
                                    scheduleTimeout();
                                    updateFusingState();
                                } else {
                                    handleFailure();
                                }
                            }

                            private void handleFailure() {
                                loadingBar.setVisibility(View.GONE);
                                startStopButton.setEnabled(true);
                                startStopButton.setText(R.string.onealarm_alread_safe);
                                Toast.makeText(AlarmActivity.this,
                                        getString(R.string.onealarm_canceled_fail),
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
        alarmManager.notifyAlarmStop();
    }

    /**
     * The recorder starts first, then the start time is stamped. The last upload time gets the
     * same stamp, so the uploader's interval counts from the start. The timer, whose ticks drive
     * RecordTickListener, starts last.
     */
    private void startRecording() {
        alarmManager.recordManager.startAudioRecord();
        alarmManager.notifyRecordStart();
        recordStartTime = System.currentTimeMillis();
        alarmManager.setLastUploadTime(recordStartTime);
        alarmManager.recordTimer.startTimer();
    }

    /**
     * Starts the uploader's thread and, through resetRecordState, arms the permission check again.
     */
    private void stopUpload() {
        alarmManager.audioUploader.startThread();
        resetRecordState();
    }

    /**
     * Posted only after a successful cancel. After 60 s, AlarmTimeoutTask ends the recording
     * unless a new alarm removes it first.
     */
    private void scheduleTimeout() {
        uiHandler.postDelayed(timeoutTask, PENDING_RECORD_TIME);
    }

    /**
     * notifyPageOut is skipped here if onBackPressed already sent it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isAlive = false;
        if (pageEntered) {
            alarmManager.notifyPageOut();
            pageEntered = false;
        }
    }

    /**
     * In state 1 or 2 it posts an ongoing notification that reopens this activity. FLAG_NO_CLEAR
     * keeps it through clear-all, and FLAG_AUTO_CANCEL removes it on tap. The reopened page reads
     * the state from the manager in onResume. The timeout task is detached, so it can still end
     * recording later but no longer touches this page.
     */
    @Override
    public void onBackPressed() {
        if (alarmManager.getAlarmState() == ALARM_STATE_RUNNING || alarmManager.getAlarmState() == 2) {
            NotificationManager mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, AlarmActivity.class), 0);
            Notification notify = new Notification.Builder(this)
                    .setSmallIcon(OneAlarmManager.getInstance().getNfSmallResId() == -1 ? R.drawable.onealarm_notification_smallicon : OneAlarmManager.getInstance().getNfSmallResId())
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), OneAlarmManager.getInstance().getNfLargeResId() == -1 ? R.drawable.onealarm_notification_icon : OneAlarmManager.getInstance().getNfLargeResId()))
                    .setTicker(getString(R.string.onealarm_is_running))
                    .setContentTitle(getString(R.string.onealarm))
                    .setContentText(getString(R.string.onealarm_suc_back))
                    .setContentIntent(pendingIntent)
                    .getNotification();
            notify.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_NO_CLEAR;
            mNotifyManager.notify(NOTIFICATION_ID, notify);
        }
        if (pageEntered) {
            alarmManager.notifyPageOut();
            pageEntered = false;
        }
        timeoutTask.setActivity(null);
        finish();
    }

    /**
     * Static, so it holds no hidden reference to an activity; the activity link is set and cleared
     * explicitly. setAlarmManager must be called before it runs, and setActivity with a non-null
     * page sets the application context the toast uses. In any state but 0, it stops recording,
     * hands the last file to the uploader, stops the timer and returns to 0.
     */
    private static class AlarmTimeoutTask implements Runnable {
        private OneAlarmManager alarmManager;
        private AlarmActivity activity;
        private Context context;

        public void setActivity(AlarmActivity activity) {
            this.activity = activity;
            if (activity != null) {
                this.context = activity.getApplicationContext();
            }
        }

        public void setAlarmManager(OneAlarmManager alarmManager) {
            this.alarmManager = alarmManager;
        }

        @Override
        public void run() {
            if (alarmManager.getAlarmState() != 0) {
                Toast.makeText(context, context.getString(R.string.onealarm_record_end), Toast.LENGTH_SHORT).show();
                String filePath = alarmManager.recordManager.stopAudioRecord();
                // The final file path from stopAudioRecord goes to the uploader, so the audio
                // recorded after the last upload is sent as well.
                alarmManager.audioUploader.sendLastUploadFileMessage(filePath);
                alarmManager.recordTimer.stopTimer();
                alarmManager.setAlarmState(0);
                alarmManager.notifyRecordStop();
                // Null after onBackPressed; the recording still stops, but there is no page to
                // update.
                if (activity != null) {
                    activity.showIdleState();
                }
            }
        }
    }

    /**
     * Runs on the Timer's thread, so each run subtracts 60 s and posts the UI work with
     * runOnUiThread. Starting at 150000 it shows 90000, then at 30000 it hands over to
     * updateFusingState, which hides the lock or rebuilds it.
     */
    private static class FusingTimerTask extends TimerTask {

        AlarmActivity activity;
        long remainingMillis;

        public void setActivity(AlarmActivity activity) {
            this.activity = activity;
        }

        public void setRemainingMillis(long millis) {
            remainingMillis = millis;
        }

        @Override
        public void run() {
            remainingMillis -= PENDING_RECORD_TIME;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (remainingMillis > PENDING_RECORD_TIME) {
                        activity.fusingButton.setText(TimeUtil.formatDuringToHM(remainingMillis));
                    } else {
                        activity.updateFusingState();
                    }
                }
            });
        }
    }

    /**
     * Set on the uploader only while the page is resumed. On success the title matches state 1 or
     * 2 and the icon turns to ok; on failure the icon and title show the failure.
     */
    class UploadStateListener implements AudioUploader.AudioUploadListener {

        @Override
        public void onUploadSuccess() {
            if (alarmManager.getAlarmState() == ALARM_STATE_RUNNING) {
                uploadAudioTitleView.setText(R.string.onealarm_uploadaudio);
            } else if (alarmManager.getAlarmState() == 2) {
                uploadAudioTitleView.setText(R.string.onealarm_uploadaudio2);
            }
            uploadAudioIcon.setBackgroundResource(R.drawable.onealarm_red_ok);
        }

        @Override
        public void onUploadFail() {
            uploadAudioIcon.setBackgroundResource(R.drawable.onealarm_red_fail);
            uploadAudioTitleView.setText(R.string.onealarm_uploadaudio_fail);
        }
    }

    /**
     * Runs on every record-timer tick, and every change to the views is posted with runOnUiThread.
     * The permission check comes first. While the file is missing or empty it returns, and the
     * clock stays as it is. Otherwise it posts the elapsed time since recordStartTime.
     */
    class RecordTickListener implements RecordTimer.TickListener {
        @Override
        public void onTick() {
            File recordFile = alarmManager.recordManager.getFile();
            if (shouldShowAudioPermissionHint(firstPermissionCheck, recordFile)) {
                // Marks that the hint was shown, so the first real audio data restarts the clock
                // from that moment.
                audioPermissionState = 1;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AlarmActivity.this, getResources().getString(R.string.onealarm_no_audio_permission), Toast.LENGTH_SHORT).show();
                        stopRecordAnimation();
                        recordTimeView.setText("00:00:00");
                    }
                });
                // Below API 23 the hint then does not show again during this recording. From API
                // 23 the flag is not read, so the hint can repeat on later ticks while the
                // permission is missing.
                firstPermissionCheck = false;
                return;
            }
            if (recordFile == null || recordFile.length() == 0) {
                return;
            }
            // After the permission hint, once audio arrives the start time and upload time are
            // reset and the timer restarted, once. The elapsed time then counts from real audio.
            if (audioPermissionState == 1) {
                audioPermissionState = 0;
                recordStartTime = System.currentTimeMillis();
                alarmManager.setLastUploadTime(recordStartTime);
                alarmManager.recordTimer.stopTimer();
                alarmManager.recordTimer.startTimer();
            }
            // For example, 3 s after the start time, TimeUtil.formatDuring(3000) is posted to the
            // clock view.
            long during = System.currentTimeMillis() - recordStartTime;
            final String content = TimeUtil.formatDuring(during);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recordTimeView.setText(content);
                }
            });
        }
    }
}
