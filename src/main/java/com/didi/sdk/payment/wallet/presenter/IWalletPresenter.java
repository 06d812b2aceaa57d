/*
 * Presenter contract: query the wallet with given parameters, optionally showing progress.
 */
package com.didi.sdk.payment.wallet.presenter;

import com.didi.sdk.fastframe.presenter.IPresenter;

import java.util.HashMap;

/**
 * wallet 的 presenter
 *
 */
public interface IWalletPresenter extends IPresenter {
    public void query(HashMap<String, Object> map, boolean showProgress);
}
