/*
 * Polls a sign-status query through SignStore until the server returns a final status or the retry
 * budget runs out, keeping a progress dialog up for the whole run. initPayResultCheckAlarm opens
 * the dialog, sets the attempt counter to 1 and sends the first query. resultCallback then either
 * ends the run through PollCallback or schedules one more query with a CountDownTimer after
 * intervalSec seconds. The counter times, the last response in status and the destroyed flag are
 * shared by the callback, the timer and reportFailure. onDestroy sets the flag and hides the
 * dialog, but it cancels nothing already sent or scheduled.
 */
package com.didi.sdk.pay.sign.controller;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.didi.sdk.pay.sign.model.SignStatus;
import com.didi.sdk.pay.sign.store.SignStore;
import com.didi.sdk.payment.R;
import com.didi.sdk.view.dialog.ProgressDialogFragment;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

/**
 * 轮询控制器
 */
public class PollController {

    protected static final int MARK_CHECK_PAY_RESULT = 13;
    private FragmentActivity activity;
    private int payType;
    /**
     * Largest value times may reach. The counter is raised before the check, so maxRetries 3
     * allows queries with times 1, 2 and 3, and maxRetries 0 or 1 allows only the first query.
     */
    private int maxRetries;
    /**
     * Delay before each retry, multiplied by 1000 for the CountDownTimer. It is also the tick
     * interval, so only onFinish does any work.
     */
    private long intervalSec;
    private PollCallback callback;

    /**
     * Attempt number sent with every query; it stays 0 until initPayResultCheckAlarm sets it to 1.
     */
    protected int times = 0;
    private SignStore signStore;
    /**
     * Last response received, kept so reportFailure can put its hint text on the server's own
     * object. It stays null if every query failed on the network.
     */
    private SignStatus status;
    /**
     * Forwarded to every query. When it is 1, reportFailure uses the bank failure text instead of
     * the prefixed one.
     */
    private int mode = 0;
    /**
     * Checked before each PollCallback call and when each retry timer fires, so teardown silences
     * results that arrive later.
     */
    private boolean destroyed = false;

    public PollController(FragmentActivity activity, int payType, int maxRetries, long intervalSec, PollCallback callback) {
        setup(activity, payType, maxRetries, intervalSec, callback);
    }

    /**
     * mode is assigned after setup because setup does not touch it; the other constructor leaves
     * it at 0.
     */
    public PollController(FragmentActivity activity, int payType, int maxRetries, long intervalSec, int mode, PollCallback callback) {
        setup(activity, payType, maxRetries, intervalSec, callback);
        this.mode = mode;
    }

    /**
     * The controller is not returned, so the caller has no way to call onDestroy on this run.
     */
    public static void startPolling(FragmentActivity activity, int payType, int maxRetries, long intervalSec, PollCallback callback) {
        PollController controller = new PollController(activity, payType, maxRetries, intervalSec, callback);
        controller.initPayResultCheckAlarm();
    }

    public static void startPolling(FragmentActivity activity, int payType, int maxRetries, long intervalSec, int mode, PollCallback callback) {
        PollController controller = new PollController(activity, payType, maxRetries, intervalSec, mode, callback);
        controller.initPayResultCheckAlarm();
    }

    /**
     * Returns the started controller so its owner can call onDestroy when the screen goes away.
     */
    public static PollController startPollingController(FragmentActivity activity, int payType, int maxRetries, long intervalSec, PollCallback callback) {
        PollController controller = new PollController(activity, payType, maxRetries, intervalSec, callback);
        controller.initPayResultCheckAlarm();
        return controller;
    }

    public static PollController startPollingController(FragmentActivity activity, int payType, int maxRetries, long intervalSec, int mode, PollCallback callback) {
        PollController controller = new PollController(activity, payType, maxRetries, intervalSec, mode, callback);
        controller.initPayResultCheckAlarm();
        return controller;
    }

    /**
     * Shared by both constructors. It creates the SignStore, bound to this activity, that every
     * poll uses.
     */
    private void setup(FragmentActivity activity, int payType, int maxRetries, long intervalSec, PollCallback callback) {
        this.activity = activity;
        this.payType = payType;
        this.maxRetries = maxRetries;
        this.intervalSec = intervalSec;
        signStore = new SignStore(activity);
        this.callback = callback;
    }

    private Intent intent;

    /**
     * The dialog goes up before the first query. times is reset to 1, so calling this again
     * restarts the retry budget.
     */
    public void initPayResultCheckAlarm() {
        showProgress(R.string.one_payment_requiring_sign_result);
        times = 1;
        poll(payType, mode);
    }


    /**
     * Used by every query of a run. Each reply either ends the run or schedules exactly one more
     * query, so a run started once has at most one request pending.
     */
    RpcService.Callback<SignStatus> resultCallback = new RpcService.Callback<SignStatus>() {
        @Override
        public void onSuccess(SignStatus response) {
            handleStatus(response);
        }

        // Status 1 and 4 both end the run through onSuccess, and 2 ends it through onFail. Any
        // other value is treated as not final and retried like a network failure. The dialog is
        // hidden only for the final values, so it stays up across retries.
        public void handleStatus(SignStatus status) {
            // Stored before branching so a later reportFailure reuses the server's object.
            PollController.this.status = status;
            if (status.status == 1 || status.status == 2 || status.status == 4) {
                hideProgress();
                if (status.status == 1) {
                    if (callback != null && !destroyed) {
                        callback.onSuccess(status);
                    }
                } else if (status.status == 2) {
                    if (callback != null && !destroyed) {
                        callback.onFail(status);
                    }
                } else if (status.status == 4) {
                    if (callback != null && !destroyed) {
                        callback.onSuccess(status);
                    }
                }
            } else {
                scheduleRetry();
            }
        }

        @Override
        public void onFailure(IOException e) {
            // A network error uses up the same retry budget as a non-final status.
            scheduleRetry();
        }

        // Counts the attempt before checking the budget. For maxRetries 2: the first failure
        // raises times to 2 and waits; the second raises it to 3, which is above 2, so the run
        // ends in reportFailure after two queries.
        private void scheduleRetry() {
            times++;
            if (times > maxRetries) {
                hideProgress();
                //失败
                reportFailure();
            } else {
                new CountDownTimer(intervalSec * 1000, intervalSec * 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        // The flag is read when the timer fires, not when it is scheduled, so a
                        // teardown during the wait still stops the next query.
                        if (!destroyed) {
                            poll(payType, mode);
                        }
                    }
                }.start();
            }
        }
    };

    private void reportFailure() {
        // When every poll failed on the network no answer was kept, and the failure is told all the same.
        if (status == null) {
            status = new SignStatus();
        }
        // payType 134, 133 and 136 pick the alipay, wechat and bankcard prefix strings, and 150
        // also uses the bankcard one; any other type gets an empty prefix in front of the generic
        // failure text.
        String prefix = "";
        if (payType == 134) {
            prefix = activity.getString(R.string.one_payment_sign_alipay_prefix);
        } else if (payType == 133) {
            prefix = activity.getString(R.string.one_payment_sign_wechat_prefix);
        } else if (payType == 136) {
            prefix = activity.getString(R.string.one_payment_sign_bankcard_prefix);
        } else if (payType == 150) {
            prefix = activity.getString(R.string.one_payment_sign_bankcard_prefix);
        }
        String failMsg = prefix + activity.getString(R.string.one_payment_sign_fail);
        // mode 1 discards the prefixed text and uses the bank failure string instead.
        if (mode == 1) {
            failMsg = activity.getString(R.string.one_payment_sign_bank_fail);
        }
        status.hintMsg = failMsg;
        if (!destroyed) {
            callback.onFail(status);
        }
    }

    /**
     * Sends one query with the current attempt number; the reply arrives in resultCallback.
     * Because this is public, an extra call from outside feeds the same counter and callback.
     */
    public void poll(int payType, int mode) {
        signStore.getWxAgentStatusPollingQuery(times, payType, null, "", mode, resultCallback);
    }

    /**
     * One fragment is reused across runs. showDialog skips it when it is already added, so a
     * repeated call only changes its content.
     */
    private void showProgress(int contentId) {
        String content = activity.getResources().getString(contentId);
        if (progressDialog == null) {
            progressDialog = new PollProgressDialogFragment();
        }
        progressDialog.setContent(content, false);
        showDialog(progressDialog);
    }

    private void showDialog(PollProgressDialogFragment fragment) {
        if (fragment != null && !fragment.isAdded()) {
            fragment.show(activity.getSupportFragmentManager(), null);
        }
    }

    /**
     * Returns early when there is no dialog or it is not attached. dismissAllowingStateLoss still
     * removes it after the activity has saved its state.
     */
    private void hideProgress() {
        if (progressDialog == null || !progressDialog.isAdded()) {
            return;
        }
        progressDialog.dismissAllowingStateLoss();
    }

    private PollProgressDialogFragment progressDialog;

    /**
     * Pending timers and requests are not stopped; they simply find the flag set and drop their
     * results.
     */
    public void onDestroy() {
        destroyed = true;
        hideProgress();
    }

    /**
     * Receives one outcome per run: onSuccess for status 1 or 4, and onFail for status 2 or for a
     * used-up retry budget, in which case hintMsg holds the built failure text.
     */
    public interface PollCallback {
        void onSuccess(SignStatus status);

        void onFail(SignStatus status);
    }

    /**
     * Commits with commitAllowingStateLoss, so showing the dialog does not throw when the activity
     * has already saved its state.
     */
    public static class PollProgressDialogFragment extends ProgressDialogFragment {
        @Override
        public void show(FragmentManager manager, String tag) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
    }
}
