/*
 * Callbacks the presenter uses on CreditCardActivity: charge tip, alert dialog and web page.
 */
package com.didi.sdk.payment.creditcard.view;

import com.didi.sdk.fastframe.view.IView;

/**
 * 信用卡视图
 */
public interface CreditCardView extends IView {

    void showChargeTip();

    void showAlertDialog(String type, String message, String buttonContent);

    void openWebPage(String title, String returnURL, String psp_url);

}
