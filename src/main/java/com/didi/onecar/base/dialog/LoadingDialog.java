/*
 * Wraps a progress dialog fragment as a Dialog2 that shows loading text, can change it in place
 * and reports a user cancel. The Builder copies the info's content and cancelable flag into a
 * CancelableProgressDialogFragment and hands it the result listener. show and dismiss route the
 * fragment through the BusinessContext navigation, while a local flag tracks visibility. When the
 * fragment is cancelled, it reports RESULT_CANCEL to that listener.
 */
package com.didi.onecar.base.dialog;

import android.content.DialogInterface;

import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.view.dialog.ProgressDialogFragment;

class LoadingDialog implements Dialog2 {
    private final int id;

    private boolean showing = false;

    private BusinessContext context;

    private CancelableProgressDialogFragment progressDialog;

    private LoadingDialog(int id) {
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void show() {
        showing = true;
        context.getNavigation().showDialog(progressDialog);
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void dismiss() {
        context.getNavigation().dismissDialog(progressDialog);
        showing = false;
    }

    @Override
    public void update(DialogInfo2 info) {
        // Other info types are ignored; the content and cancelable flag are both refreshed through
        // setContent.
        if (info instanceof LoadingDialogInfo) {
            LoadingDialogInfo loadingDialogInfo = (LoadingDialogInfo)info;
            progressDialog.setContent(loadingDialogInfo.content,
                    loadingDialogInfo.cancelable);
        }
    }

    @Override
    public boolean cancelable() {
        // Reflects the fragment's own flag, which the Builder set from the info;
        // DialogController.cancelCurrent dismisses only when this is true.
        return progressDialog.isCancelable();
    }

    /**
     * Builder for loading dialog.
     */
    public static final class Builder {
        private LoadingDialogInfo info;
        private DialogResultListener listener;
        private BusinessContext context;
        
        /**
         * Construct a builder.
         * @param context the context for dialog.
         */
        public Builder(BusinessContext context) {
            this.context = context;
        }
        
        /**
         * Set the info for loading dialog builder.
         * @param info to be set.
         */
        public void setInfo(LoadingDialogInfo info) {
            this.info = info;
        }
        
        /**
         * Set the result listener for loading dialog builder.
         * @param listener to be set.
         */
        public void setListener(DialogResultListener listener) {
            this.listener = listener;
        }
        
        
        /**
         * Build a loading dialog.
         * 
         * @return the created loading dialog.
         */
        public LoadingDialog build() {
            LoadingDialog dialog = new LoadingDialog(info.dialogId);
            dialog.context = context;
            dialog.progressDialog = new CancelableProgressDialogFragment();
            // Content and the cancelable flag both come from the same info, so cancelable()
            // matches info.cancelable right after build.
            dialog.progressDialog.setContent(info.content, info.cancelable);
            dialog.progressDialog.setCancelable(info.cancelable);
            dialog.progressDialog.setCancelListener(listener);
            
            return dialog;
        }
        
        
    }
    
    /**
     * Loading dialog.
     */
    public static class CancelableProgressDialogFragment extends
            ProgressDialogFragment {
        private DialogResultListener cancelListener;

        public void setCancelListener(DialogResultListener cancelListener) {
            this.cancelListener = cancelListener;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // With a null listener a cancel goes unreported; with the controller's listener,
            // currentDialog is cleared and the page receives RESULT_CANCEL.
            if (cancelListener != null) {
                cancelListener.onResult(RESULT_CANCEL);
            }
        }

    }

}
