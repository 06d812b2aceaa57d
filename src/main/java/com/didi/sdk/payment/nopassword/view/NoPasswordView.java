/*
 * Callbacks that NoPasswordActivity implements to show loading, draw payment channels, launch each
 * payment method and close itself.
 */
package com.didi.sdk.payment.nopassword.view;

import com.didi.sdk.fastframe.view.IView;

import java.util.ArrayList;

public interface NoPasswordView extends IView {

    void showLoading();

    void exit2();

    void showPayWays(ArrayList<Integer> channels, int currentCode);

    void launchAliPay(String signData);

    void launchWeChat(String signData);

    void launchCreditCard();

    void launchPaypal();
}
