/*
 * Drives the prepay screen. It loads the channels, submits the payment, and launches Alipay or
 * WeChat through the view. Once the view calls checkStartPolling, it polls the result again and
 * again. It always uses the "New" model calls. Each step shows a loading state on the view, and
 * every exit path of a callback clears it before an error toast, a dialog or the next step.
 * Polling keeps the order ID, channel and counters in closures rather than fields.
 */
package com.didi.sdk.payment.prepay.presenter;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.didi.sdk.fastframe.model.ResultCallback;
import com.didi.sdk.fastframe.presenter.BasePresenter;
import com.didi.sdk.payment.DidiPrepayData;
import com.didi.sdk.payment.R;
import com.didi.sdk.payment.prepay.entity.ChannelData;
import com.didi.sdk.payment.prepay.entity.PrepayData;
import com.didi.sdk.payment.prepay.entity.PrepayStatus;
import com.didi.sdk.payment.prepay.model.PrepayModel;
import com.didi.sdk.payment.prepay.model.PrepayRepository;
import com.didi.sdk.payment.prepay.view.PrepayView;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

public class PrepayPresenter extends BasePresenter implements IPrepayPresenter {

    private Context context;
    private PrepayRepository model;
    private PrepayView view;

    public PrepayPresenter(Context context, PrepayView view) {
        super(context, view);
        this.context = context;
        this.view = view;
        // The model is obtained through getModel with the concrete PrepayModel class, and all
        // calls go through the repository interface.
        this.model = getModel(context, PrepayModel.class);
    }

    @Override
    public void fetchPayChannels(DidiPrepayData.Param param) {
        if (param != null) {
            view.showLoading();
            model.fetchPayChannelsNew(param, context, new ResultCallback() {
                @Override
                public void success(Object o) {
                    handleSuccess((ChannelData) o);
                }

                // A null body gets the generic message, a non-zero errno shows the server's
                // errmsg, and only errno 0 shows the channels.
                public void handleSuccess(ChannelData data) {
                    if (data == null) {
                        showError(view.getString(R.string.one_payment_error_message));
                    } else if (data.errno != 0) {
                        showError(data.errmsg);
                    } else {
                        view.showChannelData(data);
                    }
                }

                @Override
                public void failure(IOException e) {
                    // Only connection and timeout errors get the network message; any other
                    // IOException, or a null one, gets the generic message.
                    if (e != null && (e instanceof ConnectException || e instanceof SocketTimeoutException)) {
                        showError(view.getString(R.string.one_payment_error_net));
                    } else {
                        showError(view.getString(R.string.one_payment_error_message));
                    }
                }

                private void showError(String msg) {
                    // An empty message falls back to the network text; for example, errno 3 with
                    // an empty errmsg shows the network error. Only the channel load offers a
                    // retry view.
                    String errorMsg = TextUtils.isEmpty(msg) ? view.getString(R.string.one_payment_error_net) : msg;
                    view.showToastInfo(errorMsg);
                    view.showRetryView();
                }
            });
        }
    }

    @Override
    public void executePay(final DidiPrepayData.Param param, final int channelId) {
        if (param != null) {
            view.showProgressDialog(context.getString(R.string.one_payment_loading), false);

            model.getPayDataNew(param, channelId, context, new ResultCallback() {
                @Override
                public void success(Object o) {
                    handleSuccess((PrepayData) o);
                }

                public void handleSuccess(PrepayData data) {
                    // The dialog is dismissed first, so it closes on every outcome, including a
                    // null body.
                    view.dismissProgressDialog();
                    if (data == null) {
                        showError(view.getString(R.string.one_payment_error_message));
                    } else if (data.errno != 0) {
                        showError(data.errmsg);
                    } else {
                        // The channel is stored on the data before it goes to the view, because
                        // checkStartPolling later reads data.channel.
                        data.channel = channelId;
                        // 显示支付数据
                        view.setPrepayData(data);
                        // 开始支付
                        if (channelId == ChannelData.CHANNEL_ALIPAY) {
                            view.launchAliPay(data.params);
                        } else if (channelId == ChannelData.CHANNEL_WECHAT) {
                            view.launchWxPay(data.params);
                        }
                    }
                }

                @Override
                public void failure(IOException e) {
                    view.dismissProgressDialog();
                    if (e != null && (e instanceof ConnectException || e instanceof SocketTimeoutException)) {
                        showError(view.getString(R.string.one_payment_error_net));
                    } else {
                        showError(view.getString(R.string.one_payment_error_message));
                    }
                }

                // Unlike the channel load, a submit error only shows a toast and no retry view.
                private void showError(String msg) {
                    String errorMsg = TextUtils.isEmpty(msg) ? view.getString(R.string.one_payment_error_net) : msg;
                    view.showToastInfo(errorMsg);
                }
            });
        }
    }

    @Override
    public void checkStartPolling(DidiPrepayData.Param param, PrepayData data) {
        if (param != null && data != null) {
            view.showProgressDialog(context.getString(R.string.one_payment_is_verify), false); // 支付已提交，查询充值状态时loading
            // Polling starts at attempt 1, which the model forwards as polling_count.
            pollPayResult(param, data.orderId, data.channel, data.pollingFrequency, data.pollingTimes, 1);
        }
    }

    /**
     * Sends one query per call. The next call is scheduled only through retryPoll, so at most one
     * request is in flight for a given chain.
     */
    private void pollPayResult(final DidiPrepayData.Param param, final String orderId, final int channelId,
                               final long pollingFrequency, final int pollingTimes, final int pollingCount) {
        this.model.queryPayResult(param, orderId, channelId, pollingCount, new ResultCallback() {

            @Override
            public void success(Object o) {
                handleSuccess((PrepayStatus) o);
            }

            public void handleSuccess(PrepayStatus data) {
                // A null body and a non-zero errno both use up one attempt, just as a network
                // failure does.
                if (data == null) {
                    retryPoll();
                } else if (data.errno != 0) {
                    retryPoll();
                } else {
                    switch (data.status) {
                        case PrepayStatus.RECHARGE_RESULT_SUCCESS: {
                            view.dismissProgressDialog();
                            // 充值成功
                            view.showToastComplete(data.errmsg);
                            // exit(true) ends the screen only on confirmed success; failure and
                            // unknown outcomes keep it open behind a dialog.
                            view.exit(true);
                        }
                        break;
                        case PrepayStatus.RECHARGE_RESULT_FAIL: {
                            view.dismissProgressDialog();
                            // 充值失败
                            view.showRetryDialog(data.title, data.desc);
                        }
                        break;
                        case PrepayStatus.RECHARGE_RESULT_DEALING: {
                            retryPoll();
                        }
                        break;
                        case PrepayStatus.RECHARGE_RESULT_UNKNOWN: {
                            view.dismissProgressDialog();
                            view.showUpdateDialog(data.title, data.desc);
                        }
                        break;
                        // Unrecognised status codes keep polling instead of ending it.
                        default: {
                            retryPoll();
                        }
                        break;
                    }
                }
            }

            @Override
            public void failure(IOException e) {
                retryPoll();
            }

            // With pollingTimes 10, attempts 1 to 10 are sent; after the tenth failure nextCount
            // is 11, which exceeds 10, so the update dialog opens with an empty title and text.
            // With pollingTimes 0 or less, only the first query goes out.
            private void retryPoll() {
                final int nextCount = pollingCount + 1;
                if (nextCount > pollingTimes) {
                    view.dismissProgressDialog();
                    view.showUpdateDialog("", "");
                } else {
                    // The interval equals the total, so onTick does nothing and only onFinish
                    // matters. For example, a frequency of 5 waits 5000 ms. The timer is not kept
                    // anywhere, so nothing here can cancel it.
                    new CountDownTimer(pollingFrequency * 1000, pollingFrequency * 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            pollPayResult(param, orderId, channelId, pollingFrequency, pollingTimes, nextCount);
                        }
                    }.start();
                }
            }
        });
    }
}
