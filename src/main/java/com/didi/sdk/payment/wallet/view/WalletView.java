package com.didi.sdk.payment.wallet.view;

import com.didi.sdk.fastframe.view.IView;
import com.didi.sdk.payment.wallet.entity.WalletInfo;

/**
 * wallet的封装
 *
 */
public interface WalletView extends IView {

    /**
     * 展示钱包
     */
    void showWalletInfo(WalletInfo wallet);


}
