/*
 * Generic screen contract for presenters. It covers toasts at several levels, a dialog, a progress
 * indicator with show and dismiss, string lookup, and switching between content and empty states,
 * with loadContentView taking the saved-state bundle.
 */
package com.sdk.address.fastframe;

import android.os.Bundle;

public interface IView {

    void showToast(String toast);

    void showToastComplete(String toast);

    void showToastComplete(String toast, boolean longTime);

    void showToastInfo(String toast);

    void showToastInfo(String toast, boolean longTime);

    void showToastError(String toast);

    void showToastError(String toast, boolean longTime);

    void showDialog(String title, String message, String positiveText, String negativeText);

    void showProgressDialog(String content, boolean cancellable);

    void showProgressDialog(boolean cancellable);

    void dismissProgressDialog();

    String getString(int resId);

    void showContentView();

    boolean inContentView();

    void showEmptyView();

    void loadContentView(Bundle savedInstanceState);
}
