/*
 * Drives the password-free signing screen between the view and the model in three steps.
 * fetchChannels loads the channel list and, on any error, shows a toast and retries every 10
 * seconds until close clears active. executeSign fetches sign data, stores it in signResult and
 * asks the view to open WeChat or Alipay. checkStartPolling needs that stored result; it polls the
 * status at the interval and count the server gave, and on success exits the view after 1.5
 * seconds.
 */
package com.didi.sdk.payment.nopassword.presenter;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.didi.sdk.fastframe.model.ResultCallback;
import com.didi.sdk.fastframe.presenter.BasePresenter;
import com.didi.sdk.payment.DIdiNoPasswordData;
import com.didi.sdk.payment.R;
import com.didi.sdk.payment.nopassword.entity.SignChannelModel;
import com.didi.sdk.payment.nopassword.entity.SignResult;
import com.didi.sdk.payment.nopassword.entity.SignStatus;
import com.didi.sdk.payment.nopassword.model.INoPasswordModel;
import com.didi.sdk.payment.nopassword.model.NoPasswordModel;
import com.didi.sdk.payment.nopassword.view.NoPasswordView;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

public class NoPasswordPresenter extends BasePresenter implements INoPasswordPresenter {
    private final String tag = getClass().getSimpleName();

    private Context context;
    private INoPasswordModel model;
    private NoPasswordView view;
    private SignResult signResult;

    /**
     * Set in the constructor and cleared by close; only the channel-request path reads it, so a
     * retry timer that fires after close sends nothing.
     */
    private boolean active = false;

    private final int retryDelayMs = 1000 * 10; /* interval of request sign channels */

    /**
     * 1000 * 5 * 3 / 10 = 1500 ms between the success toast and exit2.
     */
    private final int dismissDelayMs = 1000 * 5 * 3 / 10; /*delay dismiss time after sign success*/

    public NoPasswordPresenter(Context context, NoPasswordView view) {
        super(context, view);
        this.view = view;
        model = getModel(context, NoPasswordModel.class);
        this.context = context;
        active = true;
    }

    @Override
    public void fetchChannels(final DIdiNoPasswordData.Param param) {
        view.showLoading();
        requestChannels(param);
    }

    /**
     * Used by both the first load and each retry; the callback captures param so the timer can
     * call back in with the same request.
     */
    private void requestChannels(final DIdiNoPasswordData.Param param) {
        if (param == null) {
            return;
        }

        if (active) {
            model.fetchChannels(param, new ResultCallback() {
                @Override
                public void success(Object obj) {
                    SignChannelModel model = (SignChannelModel) obj;
                    onChannelsLoaded(model);
                }

                @Override
                public void failure(IOException e) {
                    // Connection and timeout failures get the network message; any other
                    // IOException, or a null one, gets the generic message.
                    if (e != null && (e instanceof ConnectException || e instanceof SocketTimeoutException)) {
                        showErrorToast(view.getString(R.string.one_payment_error_net));
                    } else {
                        showErrorToast(view.getString(R.string.one_payment_error_message));
                    }
                }

                public void onChannelsLoaded(SignChannelModel model) {
                    if (model == null) {
                        showErrorToast(view.getString(R.string.one_payment_error_message));
                        return;
                    }
                    // A non-zero errno means the server refused; its errmsg is shown and, as with
                    // a transport failure, a retry follows.
                    if (model.errno != 0) {
                        showErrorToast(model.errmsg);
                        return;
                    }
                    view.showPayWays(model.channels, model.defaultChannel);
                }

                // Every error path of the channel request ends here, so each toast also schedules
                // one retry; an empty message falls back to the network text.
                private void showErrorToast(String msg) {
                    if (TextUtils.isEmpty(msg)) {
                        msg = view.getString(R.string.one_payment_error_net);
                    }

                    view.showToastInfo(msg);

                    //schedule retry
                    scheduleRetry();
                }

                private void scheduleRetry() {
                    // With equal total time and tick interval, the timer acts as a single
                    // 10-second delay; only onFinish does anything.
                    new CountDownTimer(retryDelayMs, retryDelayMs) {

                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            requestChannels(param);
                        }

                    }.start();
                }
            });
        }
    }

    @Override
    public void executeSign(final DIdiNoPasswordData.Param param, final int channelId) {
        if (param == null) {
            return;
        }

        view.showProgressDialog(view.getString(R.string.one_payment_sign_jump), false);

        model.getSignData(param, channelId, new ResultCallback() {
            @Override
            public void success(Object obj) {
                SignResult model = (SignResult) obj;
                onSignResultLoaded(model);
            }

            @Override
            public void failure(IOException e) {
                view.dismissProgressDialog();
                if (e != null && (e instanceof ConnectException || e instanceof SocketTimeoutException)) {
                    showErrorToast(view.getString(R.string.one_payment_error_net));
                } else {
                    showErrorToast(view.getString(R.string.one_payment_error_message));
                }
            }

            public void onSignResultLoaded(SignResult model) {
                view.dismissProgressDialog();
                if (model == null) {
                    showErrorToast(view.getString(R.string.one_payment_error_message));
                    return;
                }

                if (model.errno != 0) {
                    showErrorToast(model.errmsg);
                    return;
                }
                // The stored result feeds checkStartPolling; channel is overwritten with the
                // requested id so polling asks about the same channel.
                signResult = model;
                signResult.channel = channelId;
                // Only the WeChat and Alipay ids open an app; for any other channel the result is
                // stored, but the view is not redirected.
                if (channelId == SignChannelModel.CHANNEL_WECHAT) {
                    view.launchWeChat(model.newSginUrl);
                } else if (channelId == SignChannelModel.CHANNEL_ALIPAY) {
                    view.launchAliPay(model.newSginUrl);
                }
            }

            // Unlike the channel flow, sign errors do not schedule a retry.
            private void showErrorToast(String msg) {
                if (TextUtils.isEmpty(msg)) {
                    msg = view.getString(R.string.one_payment_error_net);
                }
                view.showToastInfo(msg);
            }
        });
    }

    @Override
    public void checkStartPolling(final DIdiNoPasswordData.Param param) {
        // Without a stored signResult there is no channel or polling setup to use, so nothing is
        // shown.
        if (param == null || signResult == null) {
            return;
        }

        view.showProgressDialog(view.getString(R.string.one_payment_is_querying_result), false);

        // Polling starts at index 1; with the defaults 5 and 10, this means up to 10 queries, 5
        // seconds apart.
        pollSignStatus(param, signResult.channel, signResult.pollingFrequency, signResult.pollingTimes, 1);
    }

    @Override
    public void close() {
        // Stops future channel retries only; a sign request or status poll already running still
        // completes.
        active = false;
    }

    /**
     * Each call sends one query and, unless a final status arrives, schedules the next call with
     * index + 1; delayInterval is in seconds, and total caps the index.
     */
    private void pollSignStatus(final DIdiNoPasswordData.Param param, final int channel,
                                final long delayInterval, final int total, final int index) {

        model.querySignResult(param, channel, index, new ResultCallback() {
            @Override
            public void success(Object obj) {
                SignStatus model = (SignStatus) obj;
                onSignStatusLoaded(model);
            }

            @Override
            public void failure(IOException e) {
                // A transport failure counts as an attempt, just like a pending status, so it uses
                // up the poll budget.
                scheduleNextPoll();
            }

            public void onSignStatusLoaded(SignStatus status) {
                if (status == null) {
                    scheduleNextPoll();
                } else if (status.errno != 0) {
                    scheduleNextPoll();
                } else {
                    // With total 10, the statuses 0, 0, 1 stop at index 3 with success; ten
                    // pending answers reach nextIndex 11 in scheduleNextPoll, which shows the
                    // failure toast.
                    switch (status.status) {
                        case 0:
                            scheduleNextPoll();
                            break;
                        case 1:
                            view.dismissProgressDialog();
                            view.showToastComplete(status.hintMsg);

                            dismissAfterDelay();
                            //Omega
                            OmegaSDK.trackEvent("tone_p_x_wpay_suc_ck");
                            break;
                        case 2:
                            view.dismissProgressDialog();
                            view.showToastError(status.hintMsg);
                            break;
                        default:
                            scheduleNextPoll();
                            break;
                    }
                }
            }

            private void scheduleNextPoll() {
                final int nextIndex = index + 1;
                // Checked before waiting, so the failure toast shows right after the last answer
                // rather than one interval later.
                if (nextIndex > total) {
                    view.dismissProgressDialog();
                    view.showToastError(view.getString(R.string.one_payment_open_nopassword_fail));
                    return;
                }

                // delayInterval is multiplied by 1000 to get milliseconds; for example, 5 becomes
                // a 5000 ms wait.
                new CountDownTimer(1000 * delayInterval, 1000 * delayInterval) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        pollSignStatus(param, channel, delayInterval, total, nextIndex);
                    }

                }.start();
            }
        });
    }

    /**
     * Called only after status 1, so the success toast stays up for dismissDelayMs before the view
     * exits.
     */
    private void dismissAfterDelay() {
        new CountDownTimer(dismissDelayMs, dismissDelayMs) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                view.exit2();
            }
        }.start();
    }

}
