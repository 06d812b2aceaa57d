package com.didi.sdk.fastframe.view;

import android.os.Bundle;

import com.didi.sdk.login.view.CommonDialog;

/**
 * What a presenter asks of its page: toasts, dialogs, the progress dialog, and the content or
 * empty state of the page.
 */
public interface IView {

    void showToast(String toast);

    void showToastComplete(String toast);

    void showToastComplete(String toast, boolean longTime);

    void showToastInfo(String toast);

    void showToastInfo(String toast, boolean longTime);

    void showToastError(String toast);

    void showToastError(String toast, boolean longTime);

    void showDialog(String title, String message, String submitText, String cancelText,
                    CommonDialog.ButtonType buttonType, CommonDialog.CommonDialogListener listener);

    void showProgressDialog(String content, boolean cancelable);

    void showProgressDialog(boolean cancelable);

    void dismissProgressDialog();

    String getString(int resId);

    void showContentView();

    boolean inContentView();

    void showEmptyView();

    /** Fills the page; the bundle is the saved state, null on a first start. */
    void loadContentView(Bundle savedInstanceState);
}
