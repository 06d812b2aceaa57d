/*
 * Drives a payment screen through four model requests (payment info, calculation, pay creation and
 * result query), each with an anonymous ResultCallback that updates the PaymentView2. Each request
 * puts up a loading state or progress dialog before the call, and the callback paths take it down,
 * so callers don't clear it themselves. Success is errno 0. On failure, ConnectException and
 * SocketTimeoutException map to a network message and other IOExceptions to a generic one. The
 * presenter keeps no request state beyond view and model, so overlapping calculations are told
 * apart only by payCalculate's check of the returned calcVO against the request.
 */
package com.didi.sdk.payment.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.fastframe.model.ResultCallback;
import com.didi.sdk.fastframe.presenter.BasePresenter;
import com.didi.sdk.payment.DidiPayData;
import com.didi.sdk.payment.R;
import com.didi.sdk.payment.entity.CalculationInfo;
import com.didi.sdk.payment.entity.PayInfo;
import com.didi.sdk.payment.model.IPaymentModel;
import com.didi.sdk.payment.model.PaymentModel;
import com.didi.sdk.payment.net.entity.RpcCreatePay;
import com.didi.sdk.payment.net.entity.RpcPay;
import com.didi.sdk.payment.net.entity.RpcPayResult;
import com.didi.sdk.payment.net.entity.RpcPayment;
import com.didi.sdk.payment.view.PaymentView2;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

public class PaymentPresenter extends BasePresenter implements IPaymentPresenter {
    private IPaymentModel model = null;
    private PaymentView2 view = null;

    public PaymentPresenter(Context context, PaymentView2 view) {
        super(context, view);
        this.view = view;
        this.model = getModel(context, PaymentModel.class);
    }

    @Override
    public void getPaymentInfo(DidiPayData.Param param) {
        view.showLoading();
        this.model.getPaymentInfo(param, new ResultCallback<RpcPayment>() {
            @Override
            public void success(RpcPayment data) {
                if (data.errno == 0) {
                    view.dismissProgressDialog();
                    view.showPaymentInfo(data.data);
                } else {
                    showError(view.getString(R.string.one_payment_error_message));
                }
            }

            @Override
            public void failure(IOException e) {
                if (e != null && ((e instanceof ConnectException) || (e instanceof SocketTimeoutException))) {
                    showError(view.getString(R.string.one_payment_error_net));
                } else {
                    showError(view.getString(R.string.one_payment_error_message));
                }
            }

            // Both a non-zero errno and an IOException end on the empty view plus a toast; the
            // errno path always passes the generic message, never the server's errmsg.
            private void showError(String msg) {
                if (TextUtils.isEmpty(msg)) {
                    msg = view.getString(R.string.one_payment_error_message);
                }
                view.dismissProgressDialog();
                view.showEmptyView();
                view.showToast(msg);
            }
        });
    }

    @Override
    public void payCalculate(DidiPayData.Param param, final CalculationInfo calcInfo, final CalculationInfo.CalculationType type) {
        this.view.showProgressDialog(true);
        this.model.payCalculate(param, calcInfo, new ResultCallback<RpcPay>() {
            @Override
            public void success(RpcPay data) {
                if (data != null && data.errno == 0) {
                    // only accept a result that belongs to the requested calculation
                    if (data.data != null && data.data.calcVO != null && data.data.calcVO.equals(calcInfo)) {
                        view.dismissProgressDialog();
                        view.showCalculateInfo(data.data);
                    } else {
                        showError(view.getString(R.string.one_payment_error_message));
                    }
                } else {
                    showError(view.getString(R.string.one_payment_error_message));
                }
            }

            @Override
            public void failure(IOException e) {
                if (e != null && ((e instanceof ConnectException) || (e instanceof SocketTimeoutException))) {
                    showError(view.getString(R.string.one_payment_error_net));
                } else {
                    showError(view.getString(R.string.one_payment_error_message));
                }
            }

            // On an errno failure, a mismatched calcVO or an IOException, the requested type is
            // passed back to the view through showCalculationType alongside the toast.
            private void showError(String msg) {
                if (TextUtils.isEmpty(msg)) {
                    msg = view.getString(R.string.one_payment_error_message);
                }
                view.dismissProgressDialog();
                view.showCalculationType(type);
                view.showToast(msg);
            }
        });
    }

    @Override
    public void createPay(DidiPayData.Param param, PayInfo.Pay payInfo) {
        this.view.showProgressDialog(true);
        this.model.createPay(param, payInfo, new ResultCallback<RpcCreatePay>() {
            @Override
            public void success(RpcCreatePay data) {
                // errno 0 hands the channel's pay data on to be paid. 3001 only hides the loading state. 3002 closes the
                // dialog and shows errmsg through showMessage. 501 and 502 toast fixed local
                // messages. Every other code toasts errmsg, or the generic message when errmsg is
                // blank.
                if (data != null) {
                    if (data.errno == 0) {
                        view.dismissProgressDialog();
                        view.showData(data.data);
                    } else if (data.errno == 3001) {
                        view.hideLoading();
                    } else if (data.errno == 3002) {
                        view.dismissProgressDialog();
                        // errmsg goes to showMessage as is, without the blank fallback that
                        // showError applies.
                        view.showMessage(data.errmsg);
                    } else if (data.errno == 501) {
                        showError(view.getString(R.string.one_payment_error_company_pay));
                    } else if (data.errno == 502) {
                        showError(view.getString(R.string.one_payment_error_nopassword_pay));
                    } else if (data.errno == 503) {
                        showError(data.errmsg);
                    } else if (data.errno == 3009) {
                        showError(data.errmsg);
                    } else if (data.errno == 3012) {
                        showError(data.errmsg);
                    } else if (data.errno == 6000) {
                        showError(data.errmsg);
                    } else {
                        showError(data.errmsg);
                    }
                } else {
                    showError(view.getString(R.string.one_payment_error_message));
                }
            }

            @Override
            public void failure(IOException e) {
                // Same classification as the other calls: connection or timeout gives the network
                // message, anything else the generic one.
                if (e != null && ((e instanceof ConnectException) || (e instanceof SocketTimeoutException))) {
                    showError(view.getString(R.string.one_payment_error_net));
                } else {
                    showError(view.getString(R.string.one_payment_error_message));
                }
            }

            // Unlike getPaymentInfo's error path, this leaves the screen in place: it only
            // dismisses the dialog and toasts.
            private void showError(String msg) {
                if (TextUtils.isEmpty(msg)) {
                    msg = view.getString(R.string.one_payment_error_message);
                }
                view.dismissProgressDialog();
                view.showToast(msg);
            }
        });
    }

    @Override
    public void queryPay(DidiPayData.Param param) {
        // Shows the query wait message rather than the plain progress dialog used by the other
        // three calls.
        this.view.showProgressDialog(this.view.getString(R.string.one_payment_query_wait), false);
        this.model.queryPay(param, new ResultCallback<RpcPayResult>() {
            @Override
            public void success(RpcPayResult data) {
                // Any non-zero errno dismisses the dialog and toasts the generic message directly,
                // bypassing showError, so errmsg is not shown.
                if (data.errno == 0) {
                    view.dismissProgressDialog();
                    view.showPayResult(data.data);
                } else {
                    view.dismissProgressDialog();
                    view.showToast(view.getString(R.string.one_payment_error_message));
                }

            }

            @Override
            public void failure(IOException e) {
                if (e != null && ((e instanceof ConnectException) || (e instanceof SocketTimeoutException))) {
                    showError(view.getString(R.string.one_payment_error_net));
                } else {
                    showError(view.getString(R.string.one_payment_error_message));
                }
            }

            // msg is unused: an IOException dismisses the progress dialog and calls dismissDialog
            // without any toast, so the network or generic choice above has no visible effect.
            private void showError(String msg) {
                view.dismissProgressDialog();
                view.dismissDialog();
            }
        });
    }

}
