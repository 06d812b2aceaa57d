/*
 * Drives the credit card sign flow between CreditCardView and CreditCardModel. sign submits the
 * card and identity data, then either opens the returned web page or starts polling the sign
 * status. Each poll calls the model; on a transport failure, a missing or error response, or a
 * pending status, it waits pollingFrequency seconds with a CountDownTimer and calls itself with
 * the attempt number raised by one until pollingCount is passed. The SignResult kept from a
 * successful sign lets the three-argument querySignResult restart polling later, with a stored
 * error message used if the sign fails.
 */
package com.didi.sdk.payment.creditcard.presenter;

import android.content.Context;
import android.os.CountDownTimer;

import com.didi.hotpatch.Hack;
import com.didi.sdk.fastframe.model.ResultCallback;
import com.didi.sdk.fastframe.presenter.BasePresenter;
import com.didi.sdk.payment.DidiCreditCardData;
import com.didi.sdk.payment.R;
import com.didi.sdk.payment.creditcard.model.CreditCardModel;
import com.didi.sdk.payment.creditcard.model.CreditCardModelContract;
import com.didi.sdk.payment.creditcard.view.CreditCardView;
import com.didi.sdk.payment.nopassword.entity.SignResult;
import com.didi.sdk.payment.nopassword.entity.SignStatus;
import com.didi.sdk.util.TextUtil;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.io.IOException;

public class CreditCardPresenter extends BasePresenter implements CreditCardPresenterContract {

    private CreditCardModelContract model;

    private CreditCardView view;

    /**
     * Set only when sign gets errno 0; until then the three-argument querySignResult does nothing.
     */
    private SignResult signResult;

    private String tipMessage;

    /**
     * When non-empty, replaces the server's hintMsg in the failure toast for status 2; it is set
     * only through the three-argument querySignResult and stays for later polls.
     */
    private String errorMessage;

    public CreditCardPresenter(Context context, CreditCardView view) {
        super(context, view);
        this.view = view;
        this.model = new CreditCardModel(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * 信用卡签约请求 如果签约后的地址不为空直接打开这个地址，url为空进行轮询查询
     *
     * @param param
     * @param bankcardInfo 信用卡数据
     * @param identityId   身份证数据
     */
    @Override
    public void sign(final DidiCreditCardData.Param param, String bankcardInfo, String identityId) {
        // This dialog is dismissed in both the success and the failure branch of the callback.
        view.showProgressDialog(view.getString(R.string.one_payment_waiting_pay), true);
        model.sign(param, bankcardInfo, identityId, new RpcService.Callback<SignResult>() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onSuccess(SignResult result) {
                handleSignResult(result);
            }

            @Override
            public void onFailure(IOException e) {
                view.dismissProgressDialog();
                view.showToastError(view.getString(R.string.one_payment_toast_bind_credit_card_fail));
            }

            public void handleSignResult(SignResult result) {
                view.dismissProgressDialog();
                // errno 0 means the request went through: a non-empty newSginUrl sends the user to
                // that page with signParam and backUrl; otherwise polling starts at attempt 1 on
                // channel 150 with the server's pollingFrequency and pollingTimes as the count.
                if (result.errno == 0) {
                    signResult = result;
                    if (!TextUtil.isEmpty(result.newSginUrl)) {
                        view.openWebPage(result.newSginUrl, result.signParam, result.backUrl);
                    } else {
                        querySignResult(param, 150, result.pollingFrequency, result.pollingTimes, 1);
                    }
                } else {
                    view.showToastError(result.errmsg);
                }
            }
        });
    }

    /**
     * 信用卡签约信息轮询
     *
     * @param param
     * @param channelId        渠道号
     * @param pollingFrequency 轮询的频率
     * @param pollingCount     轮询的次数
     * @param curPollingNum    当前是第几次轮询
     */
    @Override
    public void querySignResult(final DidiCreditCardData.Param param, final int channelId,
                                final long pollingFrequency, final int pollingCount, final int curPollingNum) {
        // Shown again on every attempt; it stays up across retries and is dismissed only on status
        // 1, on status 2, or when the attempts run out.
        view.showProgressDialog(view.getString(R.string.one_payment_is_querying_result), false);
        // The attempt number goes to the server as polling_times; the response arrives as an
        // Object through success and is cast to SignStatus there.
        model.querySignResult(param, channelId, curPollingNum, new ResultCallback() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void success(Object entity) {
                handleSignStatus((SignStatus) entity);
            }

            @Override
            public void failure(IOException e) {
                scheduleRetry();
            }

            public void handleSignStatus(SignStatus signStatus) {
                // A null status, a non-zero errno, status 0 and any unknown status all lead to
                // scheduleRetry, so only statuses 1 and 2 end polling before the attempt limit.
                if (signStatus == null) {
                    scheduleRetry();
                    return;
                }

                if (signStatus.errno != 0) {
                    scheduleRetry();
                    return;
                }

                switch (signStatus.status) {
                    case 0:
                        // 处理中
                        scheduleRetry();
                        break;
                    case 1:
                        // 成功
                        view.dismissProgressDialog();
                        // The caller's param can turn off the success toast, but the charge tip
                        // and the tracking event still follow.
                        if (!param.isToastDisabled()) {
                            view.showToastComplete(signStatus.hintMsg);
                        }
                        view.showChargeTip();
                        OmegaSDK.trackEvent("tone_p_x_wpay_suc_ck");
                        break;
                    case 2:
                        // 失败
                        view.dismissProgressDialog();
                        if (!TextUtil.isEmpty(errorMessage)) {
                            view.showToastError(errorMessage);
                        } else {
                            view.showToastError(signStatus.hintMsg);
                        }
                        break;
                    default:
                        scheduleRetry();
                        break;
                }
            }

            private void scheduleRetry() {
                // Example: with pollingCount 3 and pollingFrequency 2, attempt 1 fails and
                // newPollingNum 2 is at most 3, so attempt 2 runs after 2000 ms; when attempt 3
                // fails, newPollingNum 4 exceeds 3 and the timeout toast ends polling, so one
                // start sends at most pollingCount queries.
                final int newPollingNum = curPollingNum + 1;

                if (newPollingNum <= pollingCount) {
                    // The interval equals the total duration and onTick is empty, so the only
                    // effect is onFinish, which runs the next attempt once pollingFrequency
                    // seconds have passed.
                    new CountDownTimer(pollingFrequency * 1000, pollingFrequency * 1000) {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    System.out.println(Hack.class);
                                } catch (Throwable e) {}
                            }
                        }

                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            querySignResult(param, channelId, pollingFrequency, pollingCount, newPollingNum);
                        }
                    }.start();
                } else {
                    // 到达最大查询次数，提示签约查询超时
                    view.dismissProgressDialog();
                    view.showToastError(view.getString(R.string.one_payment_open_nopassword_fail));
                }
            }
        });
    }

    @Override
    public void querySignResult(DidiCreditCardData.Param param, String tipMessage, String errorMessage) {
        // Without a stored SignResult the call is ignored; otherwise polling restarts from attempt
        // 1 on channel 150 with the stored frequency and count, after saving the messages for the
        // failure toast.
        if (signResult != null) {
            this.tipMessage = tipMessage;
            this.errorMessage = errorMessage;
            querySignResult(param, 150, signResult.pollingFrequency, signResult.pollingTimes, 1);
        }
    }
}
