/*
 * Drives the wallet screen. query optionally shows progress, asks the model for data, then either
 * hands the payload to the view and reveals the content, or reports an error. Errors are shown
 * only for queries that showed progress, so silent refreshes leave the screen as it was.
 */
package com.didi.sdk.payment.wallet.presenter;

import android.content.Context;

import com.didi.sdk.fastframe.model.ResultCallback;
import com.didi.sdk.fastframe.presenter.BasePresenter;
import com.didi.sdk.payment.R;
import com.didi.sdk.payment.wallet.model.IWalletModel;
import com.didi.sdk.payment.wallet.model.WalletModel;
import com.didi.sdk.payment.wallet.net.entity.RpcWallet;
import com.didi.sdk.payment.wallet.view.WalletView;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

/**
 * wallet 的 presenter
 *
 */
public class WalletPresenter extends BasePresenter implements IWalletPresenter {

    private WalletView view;
    private IWalletModel model;

    public WalletPresenter(Context c, WalletView view) {
        super(c, view);
        // IS_MOCK is cleared before getModel is asked for the model, so the flag is set when the
        // model is chosen.
        IS_MOCK = false;
        model = getModel(c, WalletModel.class);
        this.view = view;
    }

    @Override
    public void query(HashMap<String, Object> map, final boolean showProgress) {
        if (showProgress) {
            view.showProgressDialog(true);
        }

        model.query(map, new ResultCallback<RpcWallet>() {
            @Override
            public void success(RpcWallet wallet) {
                handleWallet(wallet);
            }

            public void handleWallet(RpcWallet wallet) {
                // A null reply or a nonzero errno is treated as a failure with no exception, which
                // yields the generic error message.
                if (wallet != null && wallet.errno == 0) {
                    view.dismissProgressDialog();
                    view.showWalletInfo(wallet.data);
                    view.showContentView();
                } else {
                    failure(null);
                }
            }

            @Override
            public void failure(IOException e) {
                // The dialog is dismissed on every failure, but the toast and empty view appear
                // only when showProgress was true. A ConnectException or SocketTimeoutException
                // gets the network message; null or any other IOException gets the generic one.
                view.dismissProgressDialog();
                if (showProgress) {
                    if (e != null && (e instanceof ConnectException || e instanceof SocketTimeoutException)) {
                        view.showToastError(view.getString(R.string.one_payment_error_net));
                    } else {
                        view.showToastError(view.getString(R.string.one_payment_error_message));
                    }

                    view.showEmptyView();
                }
            }
        });
    }
}
