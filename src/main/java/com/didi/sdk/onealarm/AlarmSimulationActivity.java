/*
 * Runs a practice version of a one-tap alarm. Tapping the start button hides the intro, reveals
 * the record, message and position rows, and starts a countdown drawn on a circular progress bar
 * and on the button label. If the countdown ends without interruption, the button switches to its
 * complete state and a recording timer starts. A chain of tips then walks through recording,
 * emergency contact and GPS: each tip's close button starts the next step, and the contact picker
 * result rejoins the chain in onActivityResult. Tapping during the countdown, or in the complete
 * state, opens a dialog to run again or leave, and fields such as currentTips, userCancelled,
 * animationStopped and pendingFlags carry state between these callbacks.
 */
package com.didi.sdk.onealarm;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.sdk.onealarm.util.ApolloUtil;
import com.didi.sdk.onealarm.util.GpsUtil;
import com.didi.sdk.onealarm.util.TimeUtil;
import com.didi.sdk.onealarm.view.CircularProgressBar;
import com.didi.sdk.onealarm.view.CountdownButton;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.sdk.view.tips.TipsContainer;
import com.didi.sdk.view.tips.TipsView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 模拟一键报警流程：检查紧急联系人与GPS定位
 */
public class AlarmSimulationActivity extends AppCompatActivity implements View.OnClickListener {
    private static final byte DEFAULT_STATE = 1;

    /**
     * Animator steps per countdown second: with 10, a 5-second countdown animates the integer
     * values 0 to 50, so the label and progress move on a 0.1-second grid.
     */
    private static final int TIMER_SCALE = 10;
    private static final byte INITIAL_STATE = 1;
    private static final byte ALARMED_STATE = 2;
    private static final byte RESET_STATE = 1;
    private static final String EMERGENCY_SWITCH_KEY = "emergency_time_switch";
    private static final String LENGTH_KEY = "length";

    public static final byte GPS_SETTING_REQUEST_CODE = 2;

    /**
     * Only bit 1 is used. onSimulationReady sets it and resetSimulation clears it; while it is
     * set, onResume refreshes the GPS row, so a change made outside the activity shows on return.
     */
    private int pendingFlags;

    private ImageView msgIcon;
    private ImageView positionIcon;
    private View msgContent;
    private View uploadPositionLayout;
    private TextView msgTipText;
    private TextView positionTipText;
    private TextView sendSmsDesText;
    private View recordImage;
    private Button openLocateButton;

    private Button addEmContactButton;
    private View addContactContainer;

    private CoverAnimationView coverView;
    private CountdownButton startStopButton;
    private CircularProgressBar progressBar;
    private View backView;
    private View descriptionView;
    private TextView titleText;

    private TextView recordTimeText;
    private Handler handler;
    private ImageView startStopImage;
    private AnimationSet buttonAnimationSet;
    private Runnable repeatAnimationTask;
    Animation tipScaleAnimation;
    private AlertDialogFragment dialog;
    /**
     * When true, the end listener of buttonAnimationSet stops reposting repeatAnimationTask, which
     * ends the pulse loop.
     */
    private boolean animationStopped;

    /**
     * Cleared in onDestroy; showCompleteDialog checks it so that a late countdown callback does
     * not open a dialog on a destroyed activity.
     */
    private boolean isActive = true;

    private View scrollLayout;

    private View recordLayout;
    private View countdownContainer;

    /**
     * Each startRecordTimer call creates a new Timer; stopRecordTimer cancels the latest one.
     */
    private Timer recordTimer;

    /**
     * Static, so one start time is shared by every instance of the activity; each timer tick reads
     * it.
     */
    private static long startTime;

    /**
     * Tip anchored to the pulsing button by resetButtonAnimation; showRecallTip detaches it when a
     * run starts.
     */
    private TipsContainer simulationTips;
    /**
     * Set by showBackgroundTip and detached when the button is tapped in its complete state.
     */
    private TipsContainer backgroundTips;

    /**
     * Countdown length in seconds, read once in initCountdownAnimator, with 0 passed there as the
     * fallback.
     */
    private int countdownSeconds = 0;
    /**
     * Holds 1 before a run and after a reset or complete-state tap; becomes ALARMED_STATE (2) when
     * the countdown ends without cancellation.
     */
    private byte state = INITIAL_STATE;
    private ValueAnimator countdownAnimator;

    /**
     * onAnimationCancel sets this, and Android calls it before the animator's onAnimationEnd, so
     * the end handler can tell a cancelled countdown from a finished one. startCountdown clears it
     * for each run.
     */
    private boolean userCancelled = false;

    /**
     * The guide tip currently showing. Each step replaces it, and both the countdown end and
     * resetSimulation detach it.
     */
    private TipsContainer currentTips = null;

    /**
     * Binds views and wires listeners. initCountdownAnimator prepares the animator that
     * startCountdown later starts, so it must run before the start button is tapped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onealarm_simulation);

        handler = new Handler();

        backView = findViewById(R.id.onealarm_back);
        backView.setOnClickListener(this);

        startStopButton = (CountdownButton) findViewById(R.id.onealarm_start_stop_btn);
        startStopButton.setOnClickListener(this);
        scrollLayout = findViewById(R.id.onealarm_scroll_layout);
        progressBar = (CircularProgressBar) findViewById(R.id.circular_progressBar);

        titleText = (TextView) findViewById(R.id.onealarm_title);
        descriptionView = findViewById(R.id.onealarm_description);
        recordTimeText = (TextView) findViewById(R.id.onealarm_content_record_time);

        recordLayout = findViewById(R.id.onealarm_record_layout);
        msgContent = findViewById(R.id.onealarm_msg_content);
        uploadPositionLayout = findViewById(R.id.onealarm_content_uploadposition);

        countdownContainer = findViewById(R.id.onealarm_countdown_container);
        msgTipText = (TextView) findViewById(R.id.onealarm_msg_tip);
        positionTipText = (TextView) findViewById(R.id.onealarm_position_tip);
        sendSmsDesText = (TextView) findViewById(R.id.onealarm_content_sendsms_des);


        msgIcon = (ImageView) findViewById(R.id.onealarm_msg_icon);
        positionIcon = (ImageView) findViewById(R.id.onealarm_position_icon);

        // Must follow the handler creation above, because initAnimations posts the delayed
        // start-button tip through it.
        initAnimations();
        startRecordSoundAnimation();

        coverView = (CoverAnimationView) findViewById(R.id.onealarm_cover);

        addEmContactButton = (Button) findViewById(R.id.onealarm_add_emcontact);
        addContactContainer = findViewById(R.id.onealarm_add_emcontact_con);

        addEmContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickContact();
            }
        });

        openLocateButton = (Button) findViewById(R.id.onealarm_open_locate_permission);
        openLocateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GpsUtil.openGps(AlarmSimulationActivity.this);
            }
        });

        initCountdownAnimator();
    }

    /**
     * Starts the elapsed-time display once the countdown has finished.
     */
    void startRecordTimer() {
        startTime = System.currentTimeMillis();
        recordTimer = new Timer();
        // Shows zero at once, because the first tick arrives only after one second.
        recordTimeText.setText("00:00:00");
        recordTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread, so the text update is posted to
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Elapsed time is measured from startTime on every tick rather than by
                        // counting ticks, so a late tick adds no error. For example, a tick at
                        // 65000 ms after start formats 65000.
                        long duration = System.currentTimeMillis() - startTime;
                        String durationStr = TimeUtil.formatDuring(duration);
                        recordTimeText.setText(durationStr);
                    }
                });

            }
        },1000, 1000);
    }

    /**
     * The null check covers runs where the countdown never finished. Timer.cancel has no effect
     * when called again, so both the dialog and onDestroy can reach this.
     */
    void stopRecordTimer() {
        if (recordTimer != null) {
            recordTimer.cancel();
        }
    }

    /**
     * Plays the record-row scale animation; its end listener opens the tip chain with
     * showRecordTip.
     */
    private void startRecordLayoutAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.onealarm_record_layout_scale);
        recordLayout.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showRecordTip();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Called when a run starts. The cover's upper region ends 92 dp above the countdown
     * container's top and its lower region starts at the screen height, and a recall tip is
     * anchored on the progress bar.
     */
    private void showRecallTip() {
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Converted to pixels. At density 2.0, 92 dp gives 184 px.
        int statusBarHeight = dpToPx(92);
        coverView.setAboveEndY(countdownContainer.getTop() - statusBarHeight);
        coverView.setBelowStartY(screenHeight);
        coverView.setVisibility(View.VISIBLE);

        // Removes the start-button tip from resetButtonAnimation so that only the recall tip
        // shows.
        if (simulationTips != null) {
            simulationTips.detachFromActivity();
        }
        currentTips = new TipsContainer(AlarmSimulationActivity.this);
        TipsView tipsView = new TipsView(AlarmSimulationActivity.this.getApplication());
        tipsView.setTips(getString(R.string.onealarm_tip_recallRequest));
        currentTips.show(tipsView, progressBar, 1, 0);
    }

    /**
     * First guide step, reached when the record-row animation ends; it frames the record row with
     * the cover.
     */
    private void showRecordTip() {
        int top = scrollLayout.getTop();
        coverView.setAboveEndY(top);
        // The lower region starts at the scroll layout's top plus the record row's bottom. For
        // example, top 200 and bottom 300 give 500.
        coverView.setBelowStartY(top + recordLayout.getBottom());

        // Forces a redraw so the new bounds take effect.
        coverView.invalidate();

        currentTips = new TipsContainer(AlarmSimulationActivity.this);
        TipsView tipsView = new TipsView(AlarmSimulationActivity.this.getApplication());
        tipsView.setTips(getString(R.string.onealarm_tip_record));
        // Closing this tip detaches it and moves to the contact step.
        tipsView.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTips.detachFromActivity();
                showContactTip();
            }
        });

        currentTips.show(tipsView, recordTimeText, 2, 0);
    }

    /**
     * Slides the cover from the record row to the message row by the differences of their edges.
     * The extra padding is taken from the top shift only, so the upper region stops that much
     * higher.
     */
    private void showContactTip() {
        int padding = getResources().getDimensionPixelOffset(R.dimen.onealarm_permission_padding);
        coverView.startTransAnimation(msgContent.getTop() - padding - recordLayout.getTop(),
                msgContent.getBottom() - recordLayout.getBottom());

        // The wording depends on whether an emergency contact already exists.
        String tip = OneAlarmManager.getInstance().hasEmergencyContact()
                ? getString(R.string.onealarm_has_emergency_contact)
                : getString(R.string.onealarm_no_emergency_contact);
        currentTips = new TipsContainer(AlarmSimulationActivity.this);
        TipsView tipsView = new TipsView(AlarmSimulationActivity.this.getApplication());
        tipsView.setTips(tip);
        // Closing continues with checkEmergencyContact, which either opens the picker or goes
        // straight to the location step.
        tipsView.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTips.detachFromActivity();
                checkEmergencyContact();
            }
        });

        currentTips.show(tipsView, msgContent, 2, 0);
    }

    /**
     * Slides the cover from the message row to the position row and shows a tip worded by the
     * current GPS state.
     */
    private void showLocatePermissionTip(boolean removePrevious) {
        coverView.startTransAnimation(uploadPositionLayout.getTop() - msgContent.getTop(),
                uploadPositionLayout.getBottom() - msgContent.getBottom());

        String tip = GpsUtil.isGpsEnabled(this.getApplicationContext())
                ? getString(R.string.onealarm_has_locate_permission)
                : getString(R.string.onealarm_simulation_no_gps_permission);
        currentTips = new TipsContainer(AlarmSimulationActivity.this);
        TipsView tipsView = new TipsView(AlarmSimulationActivity.this.getApplication());
        tipsView.setTips(tip);
        // Closing ends the guide through onLocateFlowDone.
        tipsView.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTips.detachFromActivity();
                onLocateFlowDone();
            }
        });

        currentTips.show(tipsView, uploadPositionLayout, 2, 0);
    }

    /**
     * Posted through the handler so the tip is built after the current callback returns. It is
     * kept in backgroundTips so that a complete-state tap can detach it.
     */
    private void showBackgroundTip() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                backgroundTips = new TipsContainer(AlarmSimulationActivity.this);
                TipsView tipsView = new TipsView(AlarmSimulationActivity.this.getApplication());
                tipsView.setTips(getString(R.string.onealarm_background));
                backgroundTips.show(tipsView, startStopButton, 1, 0);
            }
        });
    }

    /**
     * Shows either the OK icon, text and colour with the open-GPS button hidden, or the failure
     * versions with the button visible.
     */
    private void refreshGpsState() {
        if (GpsUtil.isGpsEnabled(this.getApplicationContext())) {
            positionIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.onealarm_red_ok));
            positionTipText.setText(R.string.onealarm_uploadposition);
            openLocateButton.setVisibility(View.GONE);
            positionTipText.setTextColor(getResources().getColor(R.color.simulation_tip_ok));
        } else {
            positionIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.onealarm_no_permission));
            positionTipText.setText(R.string.onealarm_simulation_no_gps_permission);
            openLocateButton.setVisibility(View.VISIBLE);
            positionTipText.setTextColor(getResources().getColor(R.color.simulation_tip_fail));
        }
    }

    /**
     * Loops the record icon's animation forever, at a steady speed.
     */
    private void startRecordSoundAnimation() {
        recordImage = findViewById(R.id.onealarm_record_image);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.onealarm_record_sound);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        recordImage.startAnimation(animation);
    }

    /**
     * Builds the pulsing start-button animation and its repeat loop, then starts the first cycle.
     */
    private void initAnimations() {
        startStopImage = (ImageView)findViewById(R.id.onealarm_start_stop_btn_ani);

        // Clearing first makes the shared AnimationSet replay from its beginning on every run.
        repeatAnimationTask = new Runnable() {
            @Override
            public void run() {
                Log.d("alarmsim", " call animation");
                startStopImage.clearAnimation();
                startStopImage.startAnimation(buttonAnimationSet);
            }
        };

        // Passing true makes both child animations use the set's interpolator.
        buttonAnimationSet = new AnimationSet(true);
        Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.onealarm_btn_alpha);
        Animation scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.onealarm_btn_scale);
        buttonAnimationSet.addAnimation(alphaAnimation);
        buttonAnimationSet.addAnimation(scaleAnimation);
        buttonAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Each finished cycle schedules the next one 500 ms later, unless
                // onSimulationStarted has set the stop flag.
                if (!animationStopped) {
                    Log.d("alarmsim", " repost animation");
                    handler.postDelayed(repeatAnimationTask, 500);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        resetButtonAnimation();
    }

    /**
     * Restarts the pulse and its tip, both at startup and after resetSimulation.
     */
    private void resetButtonAnimation() {
        // Cleared first, because onSimulationStarted sets it and the end listener would otherwise
        // never repost.
        animationStopped = false;
        startStopImage.startAnimation(buttonAnimationSet);
        // Empties the tip from the previous run before a new one is created below.
        if (simulationTips != null) {
            simulationTips.removeAllViews();
        }
        // The new tip is anchored to the pulsing image 200 ms after the pulse starts.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                simulationTips = new TipsContainer(AlarmSimulationActivity.this);
                TipsView tipsView = new TipsView(AlarmSimulationActivity.this.getApplication());
                tipsView.setTips(getString(R.string.onealarm_simulation_btn_tip));
                simulationTips.show(tipsView, startStopImage, 1, 0);
            }
        }, 200);
        tipScaleAnimation = AnimationUtils.loadAnimation(this, R.anim.onealarm_btn_tip_scale);
    }

    /**
     * Last guide step: hides the cover, opens GPS if it is off, shows the background tip and
     * re-enables the controls.
     */
    private void onLocateFlowDone() {
        coverView.setVisibility(View.GONE);

        // openGps is called only when GPS is off. onSimulationReady, called just below, sets
        // pendingFlags, so the next onResume refreshes the GPS row.
        if (!GpsUtil.isGpsEnabled(getApplicationContext())) {
            GpsUtil.openGps(this);
        }

        showBackgroundTip();

        onSimulationReady();
    }

    /**
     * With no emergency contact, the picker opens and onActivityResult later shows the location
     * tip; otherwise that tip shows straight away.
     */
    private void checkEmergencyContact () {
        if (!OneAlarmManager.getInstance().hasEmergencyContact()) {
            pickContact();
        } else {
            showLocatePermissionTip(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one pickContact uses.
        if (requestCode == 1) {
            // The location tip is shown whatever data holds, so the guide carries on even when no
            // contact comes back.
            showLocatePermissionTip(false);
            if (data != null) {
                msgIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.onealarm_red_ok));
                msgTipText.setText(R.string.onealarm_send_sms_to_emc);

                String name = OneAlarmManager.getInstance().getEmcName(data);

                // Falls back to the literal "xxx" when the picked contact has no usable name.
                sendSmsDesText.setText(String.format(getString(R.string.onealarm_emc_receive_msg), TextUtils.isEmpty(name) ? "xxx" : name));

                addContactContainer.setVisibility(View.GONE);

                OneAlarmManager.getInstance().uploadEmergencyContact(data);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only after the guide has finished does resume refresh the GPS row; for example, after
        // openGps on a device with GPS off.
        if ((pendingFlags & 1) == 1) {
            refreshGpsState();
        }

    }

    /**
     * Re-enables the back button that onSimulationStarted disabled, enables the start button, and
     * syncs both status rows.
     */
    private void onSimulationReady() {
        boolean enable = OneAlarmManager.getInstance().hasEmergencyContact() && GpsUtil.isGpsEnabled(this.getApplicationContext());

        startStopButton.setEnabled(true);
        backView.setEnabled(true);
        pendingFlags = 1;

        // The SMS description stays visible only when a contact exists.
        sendSmsDesText.setVisibility(OneAlarmManager.getInstance().hasEmergencyContact() ? View.VISIBLE : View.GONE);

        refreshContactState();
        refreshGpsState();
}

    /**
     * Shows either the OK state with the add-contact area hidden, or the failure state with it
     * visible.
     */
    private void refreshContactState() {
        boolean contactEnable = OneAlarmManager.getInstance().hasEmergencyContact();
        if (contactEnable) {
            msgIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.onealarm_red_ok));
            msgTipText.setText(R.string.onealarm_send_sms_to_emc);
            addContactContainer.setVisibility(View.GONE);
            msgTipText.setTextColor(getResources().getColor(R.color.simulation_tip_ok));
        } else {
            msgIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.onealarm_no_permission));
            msgTipText.setText(R.string.onealarm_simulation_no_emergency_contact);
            addContactContainer.setVisibility(View.VISIBLE);
            msgTipText.setTextColor(getResources().getColor(R.color.simulation_tip_fail));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.onealarm_back) {
            finishSimulation();
        } else if (id == R.id.onealarm_start_stop_btn) {
            // Dispatches on the button's state: NORMAL starts a run, PROGRESS cancels the
            // countdown (the cancel listener does the rest), and COMPLETE opens the end dialog.
            switch (startStopButton.getState()) {
                case NORMAL:
                    // The pulsing image is hidden before the recall tip, and the countdown
                    // replaces it.
                    startStopImage.setVisibility(View.INVISIBLE);
                    showRecallTip();
                    startCountdown();
                    hideTitleViews();
                    onSimulationStarted();
                    break;
                case PROGRESS:
                    countdownAnimator.cancel();
                    break;
                case COMPLETE:
                    state = DEFAULT_STATE;
                    showCompleteDialog();
                    if (backgroundTips != null) {
                        backgroundTips.detachFromActivity();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Creates the countdown animator once; each run calls start on the same instance.
     */
    private void initCountdownAnimator() {
        countdownSeconds = ApolloUtil.getApolloExperimentValue(EMERGENCY_SWITCH_KEY, LENGTH_KEY, 0);

        // Counts from 0 to seconds×10 over seconds×1000 ms at a linear rate, so the value rises by
        // 10 each second.
        countdownAnimator = ValueAnimator.ofInt(0, countdownSeconds * TIMER_SCALE);
        countdownAnimator.setDuration(countdownSeconds * 1000);
        countdownAnimator.setInterpolator(new LinearInterpolator());

        countdownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer expandedWidth = (Integer) animation.getAnimatedValue();

                // With a zero length the animator has no duration, so the bar jumps to 100 and the
                // label is left as it is.
                if (countdownSeconds == 0) {
                    progressBar.setmProgress(100);
                } else {
                    // Integer math, for example with 5 seconds and a value of 25: the bar gets
                    // 25×100/5/10 = 50 percent, and the label reads 5 − 25/10 = 3, giving "3s".
                    progressBar.setmProgress(expandedWidth * 100 / countdownSeconds / 10);
                    startStopButton.onProgress((countdownSeconds - expandedWidth / 10) + "s\n"
                            + AlarmSimulationActivity.this.getString(R.string.onealarm_recallalarm));
                }

                Log.d("widthAnimation", "widthAnimation = " + expandedWidth);
            }
        });

        countdownAnimator.addListener(new Animator.AnimatorListener() {
            @Override

            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs after a natural finish and also after a cancel, because cancelling triggers
                // the end callback too.
                if (currentTips != null) {
                    currentTips.detachFromActivity();
                }
                // The alarm steps, namely complete state, record animation, timer and button
                // restyle, happen only when the countdown was not cancelled.
                if (!userCancelled) {
                    startStopButton.onCompleteState();
                    state = ALARMED_STATE;
                    startRecordLayoutAnimation();
                    startRecordTimer();
                    startStopButton.setBackgroundResource(R.drawable.onealarm_btn_alarm_cancel);
                    startStopButton.setTextColor(Color.parseColor("#ff4653"));
                    startStopButton.setText(R.string.onealarm_alread_safe);
                }
                progressBar.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Returns the button to normal, empties the bar and opens the dialog. The flag set
                // last is still in place before onAnimationEnd runs.
                startStopButton.onNormalState();
                progressBar.setmProgress(0);
                showCompleteDialog();
                userCancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

        });
    }

    /**
     * Clears the flag before starting, so a cancel from an earlier run does not suppress this
     * run's completion.
     */
    private void startCountdown() {
        progressBar.setVisibility(View.VISIBLE);
        userCancelled = false;

        countdownAnimator.start();
    }

    private void hideTitleViews() {
        descriptionView.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
    }

    /**
     * Locks the back button and stops the pulse loop, then reveals the three status rows.
     */
    private void onSimulationStarted() {
        Log.d("alarmsim", " remove animation");
        backView.setEnabled(false);
        // All three steps are needed: the flag stops future reposts, removeCallbacks drops a
        // repost already queued, and clearAnimation stops the cycle in progress.
        animationStopped = true;
        handler.removeCallbacks(repeatAnimationTask);
        startStopImage.clearAnimation();


        titleText.setText(R.string.onealarm_title2);
        recordLayout.setVisibility(View.VISIBLE);
        msgContent.setVisibility(View.VISIBLE);
        sendSmsDesText.setVisibility(View.VISIBLE);
        // Uses the stored contact, or "xxx" when none exists.
        sendSmsDesText.setText(String.format(getString(R.string.onealarm_emc_receive_msg), OneAlarmManager.getInstance().hasEmergencyContact() ? OneAlarmManager.getInstance().getEmergencyContact() : "xxx"));
        uploadPositionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Modal end-of-run dialog offering either a new run or leaving.
     */
    private void showCompleteDialog() {
        // Skips the dialog while the activity is finishing or after onDestroy.
        if (isFinishing() || !isActive) {
            return;
        }

        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);
        builder.setIcon(R.drawable.common_dialog_icon_info).setCancelable(false)
                .setMessage(getResources().getString(R.string.onealarm_simulation_complete))
                .setPositiveButton(R.string.onealarm_resimulation, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listeners use the dialog field, which is assigned below before the
                        // dialog is shown.
                        dialog.dismiss();
                        stopRecordTimer();
                        resetSimulation();
                    }
                })
                .setPositiveButtonDefault()
                .setNegativeButton(R.string.onealarm_dialog_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finishSimulation();
                    }
                });
        dialog = builder.create();
        dialog.show(getSupportFragmentManager(), "AlarmActivity");
    }

    /**
     * Leaves through the normal back path and then stops any running record timer.
     */
    private void finishSimulation() {
        onBackPressed();
        stopRecordTimer();
    }

    /**
     * Restores the layout of a fresh start. Clearing pendingFlags stops onResume refreshing GPS,
     * and resetButtonAnimation restarts the pulse and its tip.
     */
    private void resetSimulation() {
        pendingFlags = 0;
        state = DEFAULT_STATE;
        startStopButton.setState(CountdownButton.State.NORMAL);
        coverView.setVisibility(View.GONE);
        if (currentTips != null) {
            currentTips.removeAllViews();
            currentTips.detachFromActivity();
        }
        descriptionView.setVisibility(View.VISIBLE);
        titleText.setText(R.string.onealarm_title1);
        titleText.setVisibility(View.VISIBLE);
        sendSmsDesText.setVisibility(View.GONE);
        recordLayout.setVisibility(View.GONE);
        msgContent.setVisibility(View.GONE);
        uploadPositionLayout.setVisibility(View.GONE);

        msgTipText.setText(R.string.onealarm_send_sms_to_emc);
        positionTipText.setText(R.string.onealarm_uploadposition);

        addContactContainer.setVisibility(View.GONE);
        openLocateButton.setVisibility(View.GONE);

        startStopButton.setTextColor(Color.parseColor("#ffffff"));
        startStopButton.setBackgroundResource(R.drawable.onealarm_btn_alarm);
        startStopButton.setText(getResources().getString(R.string.onealarm_onealarm));
        resetButtonAnimation();
    }

    /**
     * Opens the system contact picker with request code 1, which onActivityResult matches.
     */
    private void pickContact() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, 1);
    }

    /**
     * Marks the activity inactive for showCompleteDialog and stops the timer, so no further ticks
     * are posted.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
        stopRecordTimer();
    }

    /**
     * Rounds to the nearest pixel. For example, 3 dp at density 1.5 is 4.5, plus 0.5 is 5.0, which
     * gives 5.
     */
    private int dpToPx(float dps) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dps * scale + 0.5f);
    }
}
