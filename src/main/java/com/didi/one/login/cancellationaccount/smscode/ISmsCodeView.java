/*
 * Callbacks the SMS code presenter drives: the countdown's start, ticks with milliseconds left and
 * finish, a loading dialog, toasts, captcha, and the result for each smsType.
 */
package com.didi.one.login.cancellationaccount.smscode;

import com.didi.one.login.IView;

public interface ISmsCodeView extends IView{
    void showCaptchaDialog();
    void onTimerStart();
    void onTimerTick(long millis);
    void onTimerFinish();

    void showLoadingDialog(String content, boolean canListBackEvent);
    void dismissLoadingDialog();
    void showToast(String toast);
    void showCodeResult(int smsType, boolean success, String content);
}
