package com.didi.sdk.login.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.didi.sdk.view.dialog.ProgressDialogFragment;

/**
 * Sets up and shows a CommonDialog; also shows and removes the one app-wide loading dialog
 * (loadingDialog / removeLoadingDialog).
 */
public class DialogHelper {

    /** Hears a DialogHelper's dialog (see CommonDialog.CommonDialogListener). */
    public static class DialogHelperListener extends CommonDialog.CommonDialogListener {
    }

    private static ProgressDialogFragment loading;

    private final Context context;
    private final CommonDialog dialog;

    public DialogHelper(Context context) {
        this.context = context;
        this.dialog = new CommonDialog(context);
    }

    public void setButtonType(CommonDialog.ButtonType buttonType) {
        dialog.setButtonType(buttonType);
    }

    public void setIconType(CommonDialog.IconType iconType) {
        dialog.setIconType(iconType);
    }

    /** The title and the content lines (null or empty ones are left out). */
    public void setTitleContent(String title, String... contents) {
        dialog.setTitleContent(title, contents);
    }

    public void setSubmitBtnText(String text) {
        dialog.setSubmitBtnText(text);
    }

    public void setSubmitBtnText(int textRes) {
        dialog.setSubmitBtnText(context.getString(textRes));
    }

    public void setCancelBtnText(String text) {
        dialog.setCancelBtnText(text);
    }

    public void setThreeBtnText(CharSequence first, CharSequence second, CharSequence third) {
        dialog.setThreeBtnText(first, second, third);
    }

    public void setListener(CommonDialog.CommonDialogListener listener) {
        dialog.setListener(listener);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setCheckboxVisibility(boolean visible) {
        dialog.setCheckboxVisibility(visible);
    }

    public boolean isChecked() {
        return dialog.isChecked();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Shows the loading dialog with the message over the activity, replacing one already shown;
     * the listener hears when it is cancelled (Back, when cancelable).
     */
    public static void loadingDialog(Context context, String message, boolean cancelable,
                                     final DialogInterface.OnCancelListener listener) {
        removeLoadingDialog();
        if (!(context instanceof FragmentActivity) || ((FragmentActivity) context).isFinishing()) {
            return;
        }
        LoadingDialogFragment fragment = new LoadingDialogFragment();
        fragment.cancelListener = listener;
        fragment.setContent(message, cancelable);
        loading = fragment;
        fragment.show(((FragmentActivity) context).getSupportFragmentManager(), "core_loading_dialog");
    }

    public static void removeLoadingDialog() {
        ProgressDialogFragment shown = loading;
        loading = null;
        if (shown != null && shown.isAdded()) {
            shown.dismissAllowingStateLoss();
        }
    }

    /**
     * The loading dialog; a public static class, as the fragment manager wants of a fragment it
     * may make anew.
     */
    public static class LoadingDialogFragment extends ProgressDialogFragment {
        DialogInterface.OnCancelListener cancelListener;

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            super.onCancel(dialogInterface);
            if (cancelListener != null) {
                cancelListener.onCancel(dialogInterface);
            }
        }
    }
}
