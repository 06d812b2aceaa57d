/*
 * Puts ToastDialog behind the Dialog2 interface. The builder creates the dialog from a
 * ToastDialogInfo, copying cancelability, icon drawable and message, and attaches a dismiss
 * listener. show and dismiss act only when they would change the visible state. update pushes new
 * info into the dialog that already exists.
 */
package com.didi.onecar.base.dialog;

import android.content.DialogInterface;

import com.didi.onecar.base.dialog.toast.ToastDialog;
import com.didi.sdk.app.BusinessContext;

/**
 * toast dialog有别于普通的dialog，没有按钮，关闭时监听器收到的结果为-1
 *
 */
public class ToastDialogWrapper implements Dialog2 {
    private int dialogId;
    /**
     * Assigned by ToastDialogBuilder.build; the constructor is private, so wrappers come only from
     * the builder.
     */
    private ToastDialog toastDialog;

    private ToastDialogWrapper(int dialogId) {
        this.dialogId = dialogId;
    }

    @Override
    public int getId() {
        return dialogId;
    }

    @Override
    public void show() {
        // Checking isShowing keeps a repeated show call from showing the dialog a second time.
        if (toastDialog != null && !toastDialog.isShowing()) {
            toastDialog.show();
        }
    }

    @Override
    public boolean isShowing() {
        return toastDialog != null && toastDialog.isShowing();
    }

    @Override
    public void dismiss() {
        if (toastDialog != null && toastDialog.isShowing()) {
            toastDialog.dismiss();
        }
    }

    @Override
    public void update(DialogInfo2 dialogInfo) {
        // Any other info type is ignored. Cancelability also decides whether a touch outside
        // closes the dialog.
        if (dialogInfo instanceof ToastDialogInfo) {
            ToastDialogInfo info = (ToastDialogInfo) dialogInfo;
            toastDialog.setCancelable(info.cancelable);
            toastDialog.setCanceledOnTouchOutside(info.cancelable);

            // A non-null icon replaces the current one; otherwise the icon stays as it was.
            if (info.icon != null) {
                toastDialog.setIconDrawable(info.icon);
            } else if (info.iconType != null) {
            }

            // The message is always replaced, even with null.
            toastDialog.setContent(info.message);
        }
    }

    @Override
    public boolean cancelable() {
        return toastDialog.isCancelable();
    }

    public static class ToastDialogBuilder {
        private ToastDialogInfo info;
        private BusinessContext context;
        private Dialog2.DialogResultListener listener;

        public ToastDialogBuilder(BusinessContext context) {
            this.context = context;
        }

        public void setInfo(ToastDialogInfo info) {
            this.info = info;
        }

        public void setListener(DialogResultListener listener) {
            this.listener = listener;
        }

        public ToastDialogWrapper build() {
            // info must be set before build is called.
            ToastDialogWrapper wrapper = new ToastDialogWrapper(info.dialogId);
            wrapper.toastDialog = new ToastDialog(context.getContext());
            wrapper.toastDialog.setCancelable(info.cancelable);
            wrapper.toastDialog.setCanceledOnTouchOutside(info.cancelable);

            wrapper.toastDialog.setIconDrawable(info.icon);
            wrapper.toastDialog.setContent(info.message);
            // Fires on every close, whether by cancel, outside touch or dismiss(), so the listener
            // always gets -1.
            wrapper.toastDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (listener != null) {
                        listener.onResult(-1);
                    }
                }
            });

            return wrapper;
        }
    }
}
