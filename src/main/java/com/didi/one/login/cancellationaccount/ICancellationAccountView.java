/*
 * Callbacks the cancellation presenter uses to drive its page's toast and its loading, confirm and
 * captcha dialogs.
 */
package com.didi.one.login.cancellationaccount;

import com.didi.one.login.IView;

public interface ICancellationAccountView extends IView{
    void showToast(String toast);
    void showCaptchaDialog();
    void showLoadingDialog();
    void dismissLoadingDialog();
    void showConfirmDialog();
    void dismisConfirmDialog();
}
