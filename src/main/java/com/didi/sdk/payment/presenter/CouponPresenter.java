/*
 * Runs a paged coupon list: refreshCoupons fetches a page through the payment model and replaces
 * the view's list, while loadCoupons fetches a further page and appends it. Both hand the model a
 * ResultCallback, treat errno 0 as success, and send any other errno, a null body or an
 * IOException to a local showError. A refresh shows a progress dialog only when
 * view.inContentView() is false, and its error path ends on the empty view. A failed load only
 * toasts and leaves the list as it was.
 */
package com.didi.sdk.payment.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.fastframe.model.ResultCallback;
import com.didi.sdk.fastframe.presenter.BasePresenter;
import com.didi.sdk.fastframe.util.CollectionUtil;
import com.didi.sdk.payment.DidiPayData;
import com.didi.sdk.payment.R;
import com.didi.sdk.payment.entity.CouponInfo;
import com.didi.sdk.payment.model.IPaymentModel;
import com.didi.sdk.payment.model.PaymentModel;
import com.didi.sdk.payment.net.entity.RpcCoupons;
import com.didi.sdk.payment.view.select.ICouponListView;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

public class CouponPresenter extends BasePresenter implements ICouponPresenter {
    private IPaymentModel model = null;
    private ICouponListView view = null;

    public CouponPresenter(Context context, ICouponListView view) {
        super(context, view);
        this.view = view;
        this.model = getModel(context, PaymentModel.class);
    }

    @Override
    public void refreshCoupons(DidiPayData.Param param, String cid) {
        // The dialog is skipped when content is already shown, and showError below dismisses it
        // under the same test so the show and dismiss stay paired.
        if (!this.view.inContentView()) {
            this.view.showProgressDialog(true);
        }
        this.model.getCoupons(param, cid, new ResultCallback<RpcCoupons>() {
            @Override
            public void success(RpcCoupons data) {
                if (data != null) {
                    if ((data.errno == 0)) {
                        ArrayList<CouponInfo> list = data.data;
                        // An empty or null page leaves the current list untouched rather than
                        // clearing it, yet the dialog is still dismissed and the content view
                        // shown.
                        if (!CollectionUtil.isEmpty(list)) {
                            view.replaceCoupons(list);
                        }
                        view.dismissProgressDialog();
                        view.showContentView();
                        view.refreshComplete();
                    } else {
                        showError(data.errmsg);
                    }
                } else {
                    showError(view.getString(R.string.one_payment_error_message));
                }
            }

            @Override
            public void failure(IOException e) {
                // Connection and timeout failures get the network message; any other IOException,
                // or a null one, gets the generic message.
                if (e != null && ((e instanceof ConnectException) || (e instanceof SocketTimeoutException))) {
                    showError(view.getString(R.string.one_payment_error_net));
                } else {
                    showError(view.getString(R.string.one_payment_error_message));
                }
            }

            // A blank errmsg falls back to the generic message. The refresh is ended first, then
            // the dialog is dropped only if the start of the call showed one.
            private void showError(String msg) {
                if (TextUtils.isEmpty(msg)) {
                    msg = view.getString(R.string.one_payment_error_message);
                }
                view.refreshComplete();
                if (!view.inContentView()) {
                    view.dismissProgressDialog();
                }
                view.showEmptyView();
                view.showToast(msg);

            }
        });

    }

    @Override
    public void loadCoupons(DidiPayData.Param param, String cid) {
        this.model.getCoupons(param, cid, new ResultCallback<RpcCoupons>() {
            @Override
            public void success(RpcCoupons data) {
                if (data != null) {
                    if ((data.errno == 0)) {
                        ArrayList<CouponInfo> list = data.data;
                        if (!CollectionUtil.isEmpty(list)) {
                            view.appendCoupons(list);
                        }
                        // A page shorter than 10 items, for example 7, calls loadComplete so no
                        // further page is asked for; a full page of 10 leaves loading open.
                        if (CollectionUtil.size(list) < 10) {
                            view.loadComplete();
                        }
                    } else {
                        showError(data.errmsg);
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

            // Load errors only toast, so the coupons already appended and the view state stay as
            // they are.
            private void showError(String msg) {
                if (TextUtils.isEmpty(msg)) {
                    msg = view.getString(R.string.one_payment_error_message);
                }
                view.showToast(msg);
            }
        });
    }

}
