/*
 * Holds at most one progress dialog and one alert dialog for its owner; each new one first closes
 * the previous one. Toasts pick a ToastHelper method from a kind code and a length flag.
 * showContent switches the content and empty views and is static because it keeps no state.
 */
package com.didi.sdk.fastframe.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.didi.sdk.login.view.CommonDialog;
import com.didi.sdk.login.view.DialogHelper;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.ProgressDialogFragment;

/**
 * The IView work that BaseActivity and BaseFragment share: toasts, the dialog, the progress
 * dialog, and switching between the content and the empty view.
 */
final class ViewHelper {
    /**
     * The tag the progress dialog fragment is added under in the fragment manager.
     */
    private static final String PROGRESS_TAG = "fastframe_progress";

    /**
     * The progress dialog this helper is showing, or null when there is none.
     */
    private ProgressDialogFragment progress;
    /**
     * The last alert dialog shown, kept so the next one can close it first.
     */
    private DialogHelper dialog;

    /**
     * kind 1 means completed and kind 2 means error; any other value shows an info toast. For
     * example, kind 2 with longTime true calls showLongError.
     */
    void toast(Context context, String text, boolean longTime, int kind) {
        // A null context, such as a detached fragment's activity, shows nothing.
        if (context == null) {
            return;
        }
        switch (kind) {
            case 1:
                if (longTime) {
                    ToastHelper.showLongCompleted(context, text);
                } else {
                    ToastHelper.showShortCompleted(context, text);
                }
                break;
            case 2:
                if (longTime) {
                    ToastHelper.showLongError(context, text);
                } else {
                    ToastHelper.showShortError(context, text);
                }
                break;
            default:
                if (longTime) {
                    ToastHelper.showLongInfo(context, text);
                } else {
                    ToastHelper.showShortInfo(context, text);
                }
                break;
        }
    }

    void showDialog(Context context, String title, String message, String submitText, String cancelText,
                    CommonDialog.ButtonType buttonType, CommonDialog.CommonDialogListener listener) {
        if (context == null) {
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new DialogHelper(context);
        dialog.setTitleContent(title, message);
        dialog.setButtonType(buttonType);
        dialog.setSubmitBtnText(submitText);
        dialog.setCancelBtnText(cancelText);
        dialog.setListener(listener);
        dialog.show();
    }

    void showProgress(FragmentManager manager, String content, boolean cancelable) {
        // Dismissing first makes a second call replace the current progress dialog instead of
        // opening two.
        dismissProgress();
        // After the state is saved, show's fragment commit would throw IllegalStateException, so
        // nothing is shown and progress stays null.
        if (manager == null || manager.isStateSaved()) {
            return;
        }
        progress = new ProgressDialogFragment();
        progress.setContent(content, cancelable);
        progress.show(manager, PROGRESS_TAG);
    }

    void dismissProgress() {
        // dismissAllowingStateLoss does not throw after the state is saved, so this also works
        // from onDestroy.
        if (progress != null && progress.isAdded()) {
            progress.dismissAllowingStateLoss();
        }
        // Cleared in every case, so a repeated dismiss does nothing.
        progress = null;
    }

    /**
     * Null views are skipped, which BaseFragment relies on when it passes no empty view. For
     * example, showContent false sets content GONE and empty VISIBLE.
     */
    static void showContent(View content, View empty, boolean showContent) {
        if (content != null) {
            content.setVisibility(showContent ? View.VISIBLE : View.GONE);
        }
        if (empty != null) {
            empty.setVisibility(showContent ? View.GONE : View.VISIBLE);
        }
    }
}
