/*
 * Requests an SMS code through LoginStore and runs a resend countdown next to the request.
 * initTimer must be called before fetchSmsCode for a countdown to run; without it, the request
 * goes out with no timer. CodeTimer holds the presenter weakly and passes ticks and the finish to
 * the view through it, and onDestroyView cancels the timer. The response errno chooses a success
 * result, a captcha dialog, or a failure result with the server's error text.
 */
package com.didi.one.login.cancellationaccount.smscode;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.didi.one.login.AbsPresenter;
import com.didi.one.login.model.ErrorNum;
import com.didi.one.login.model.GetCodeParam;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.ResponseListener;

import java.lang.ref.WeakReference;

public class SmsCodePresenter extends AbsPresenter<ISmsCodeView> {
    /**
     * Default countdown of 60000 ms with a tick every 1000 ms, which is about sixty ticks.
     */
    private static long countdownMillis = 60 * 1000;
    private static long tickIntervalMillis = 1 * 1000;
    private CodeTimer codeTimer;

    public SmsCodePresenter(Context context, ISmsCodeView view) {
        super(context, view);
    }

    public void initTimer() {
        // A timer is created only once, so later calls keep the first timer and its durations.
        if (codeTimer == null) {
            codeTimer = new CodeTimer(countdownMillis, tickIntervalMillis);
            codeTimer.setPresenetr(this);
        }
    }

    /**
     * Uses custom durations, with the same once-only rule as initTimer().
     */
    public void initTimer(long countdownMillis, long tickMillis) {
        if (codeTimer == null) {
            codeTimer = new CodeTimer(countdownMillis, tickMillis);
            codeTimer.setPresenetr(this);
        }
    }

    public void onTimerStart() {
        mView.onTimerStart();
    }

    public void onTimerTick(long millisUntilFinished) {
        mView.onTimerTick(millisUntilFinished);
    }

    public void onTimerFinish() {
        mView.onTimerFinish();
    }

    public void fetchSmsCode(final GetCodeParam getCodeParam) {
        if (codeTimer != null) {
            // The countdown starts when the request is sent, not when it succeeds, so a failed
            // request still counts down; start() on a running CountDownTimer starts again from the
            // full time.
            codeTimer.start();
            onTimerStart();
        }
        // false is passed as canListBackEvent.
        mView.showLoadingDialog(mContext.getString(R.string.one_login_str_getting_code_please_wait), false);
        LoginStore.getInstance().fetchSMSCode(getCodeParam, true, new ResponseListener<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                handleSmsCodeResponse(responseInfo);
            }

            @Override
            public void onFail(Throwable e) {
                // A failure only closes the dialog, and the countdown keeps running.
                mView.dismissLoadingDialog();
            }

            private void handleSmsCodeResponse(ResponseInfo responseInfo) {
                mView.dismissLoadingDialog();
                // An empty errno shows nothing beyond closing the dialog.
                if (!TextUtils.isEmpty(responseInfo.getErrno())) {
                    int errno = Integer.parseInt(responseInfo.getErrno());
                    if (errno == 0) {
                        // 发送成功
                        mView.showCodeResult(getCodeParam.smstype, true, null);
                    } else if (errno == ErrorNum.ERRNO_CAPTCHA_CODE) {
                        // 滑动验证码
                        mView.showCaptchaDialog();
                    } else {
                        mView.showCodeResult(getCodeParam.smstype, false, responseInfo.getError());
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (codeTimer != null) {
            // Stops the ticks once the view is gone, so none reach a destroyed view.
            codeTimer.cancel();
        }
    }

    public static class CodeTimer extends CountDownTimer {
        /**
         * A weak reference, so a running timer does not keep the presenter alive; it is set
         * through setPresenetr.
         */
        private WeakReference<SmsCodePresenter> presenterRef;

        public CodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void setPresenetr(SmsCodePresenter smsCodePresenter) {
            presenterRef = new WeakReference<>(smsCodePresenter);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Once the presenter is collected, the tick is skipped.
            SmsCodePresenter presenter = presenterRef.get();
            if (presenter != null) {
                presenter.onTimerTick(millisUntilFinished);
            }

        }

        @Override
        public void onFinish() {
            SmsCodePresenter presenter = presenterRef.get();
            if (presenter != null) {
                presenter.onTimerFinish();
            }
        }
    }
}
