/*
 * Puts an alert dialog fragment behind the Dialog2 interface and builds it from an
 * AlertDialogInfo. The builder copies only the fields that are set and non-empty into the
 * fragment's builder, attaches click and dismiss listeners, and stores the created fragment in the
 * wrapper. show and dismiss then route that fragment through the business context's navigation.
 * Every way out of the dialog ends in handleResult, which records the result, reports it to the
 * listener and closes the fragment.
 */
package com.didi.onecar.base.dialog;

import android.text.TextUtils;
import android.view.View;

import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.view.dialog.AlertDialogFragment;

/**
 *  alert dialog 使用wrapper封装。
 *  创建dialog统一使用AlertDialogBuilder得到AlertDialogWrapper
 */
class AlertDialogWrapper implements Dialog2 {
    /**
     * Changed only by show and dismiss on this wrapper; a close from a button or back press goes
     * through the builder's listeners and leaves it unchanged.
     */
    private boolean showing = false;
    private int dialogId;
    private BusinessContext context;
    /**
     * Assigned by AlertDialogBuilder.build after construction, so show, dismiss and cancelable
     * need a wrapper that came from build.
     */
    private AlertDialogFragment dialog;

    private AlertDialogWrapper(BusinessContext context, int dialogId) {
        this.dialogId = dialogId;
        this.context = context;
    }

    @Override
    public int getId() {
        return dialogId;
    }

    @Override
    public void show() {
        showing = true;
        context.getNavigation().showDialog(dialog);
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void dismiss() {
        context.getNavigation().dismissDialog(dialog);
        showing = false;
    }

    /**
     * An alert's content is fixed when build runs, so later info has no effect.
     */
    @Override
    public void update(DialogInfo2 dialogInfo) {
        // do nothing
    }

    @Override
    public boolean cancelable() {
        // Returns the fragment's own flag, which build set from cancelable2.
        return dialog.isCancelable();
    }


    /**
     *  AlertDialog builder，用builder模式创建AlertDialogWrapper
     *
     *  传入的dialogInfo需要是AlertDialogInfo
     *
     */
    public static class AlertDialogBuilder {
        private BusinessContext context;
        private AlertDialogInfo params;
        private Dialog2.DialogResultListener listener;
        /**
         * Null until a result is recorded; the dismiss listener uses it to tell a button close
         * from any other close.
         */
        private Integer dismissResult;

        public AlertDialogBuilder(BusinessContext context) {
            this.context = context;
        }

        /**
         *  参数
         */
        public AlertDialogBuilder setParams(AlertDialogInfo params) {
            this.params = params;
            return this;
        }

        /**
         *  结果监听
         */
        public AlertDialogBuilder setListener(Dialog2.DialogResultListener listener) {
            this.listener = listener;
            return this;
        }


        public AlertDialogWrapper build() {
            // params must be set before build; the wrapper's id comes from the info.
            AlertDialogWrapper wrapper = new AlertDialogWrapper(context, params.dialogId);
            AlertDialogFragment.Builder innerBuilder = new AlertDialogFragment.Builder(context.getContext());
            innerBuilder.setCancelable(params.cancelable2);
            innerBuilder.setIconVisible(params.iconVisible);
            innerBuilder.setCloseVisible(params.closeVisible);
            innerBuilder.setOnDismissListener(dismissListener);


            // Each icon source that is set gets its own setIcon call, in the order resource,
            // drawable, type.
            if (params.iconRes != 0) {
                innerBuilder.setIcon(params.iconRes);
            }

            if(params.iconDrawable != null) {
                innerBuilder.setIcon(params.iconDrawable);
            }

            if (params.iconType != null) {
                innerBuilder.setIcon(params.iconType);
            }

            // Null or empty text is skipped, so the title, message and each button appear only
            // when their text is non-empty.
            if (!TextUtils.isEmpty(params.title)) {
                innerBuilder.setTitle(params.title);
            }

            if (!TextUtils.isEmpty(params.message)) {
                innerBuilder.setMessage(params.message);
            }

            if (!TextUtils.isEmpty(params.positiveText)) {
                innerBuilder.setPositiveButton(params.positiveText, positiveListener);
                // Only the positive button is marked as the default one.
                innerBuilder.setPositiveButtonDefault();
            }

            if (!TextUtils.isEmpty(params.negativeText)) {
                innerBuilder.setNegativeButton(params.negativeText, negativeListener);
            }

            if (!TextUtils.isEmpty(params.neutralText)) {
                innerBuilder.setNeutralButton(params.neutralText, neutralListener);
            }

            wrapper.dialog = innerBuilder.create();

            return wrapper;
        }

        // 未通过按钮关闭时，以结果4通知
        private AlertDialogFragment.OnDismissListener dismissListener = new AlertDialogFragment.OnDismissListener() {
            @Override
            public void onDismiss(AlertDialogFragment fragment) {
                // A button click records its result before closing the fragment, so the dismiss
                // that follows stays silent. A positive click reports only 2; a back press reports
                // 4.
                if (dismissResult == null) {
                    handleResult(fragment, 4);
                }
            }
        };

        /**
         * Button results: positive reports 2, negative 1, neutral 3.
         */
        private AlertDialogFragment.OnClickListener positiveListener = new AlertDialogFragment.OnClickListener() {
            @Override
            public void onClick(AlertDialogFragment fragment, View which) {
                handleResult(fragment, 2);
            }
        };

        private AlertDialogFragment.OnClickListener negativeListener = new AlertDialogFragment.OnClickListener() {
            @Override
            public void onClick(AlertDialogFragment fragment, View which) {
                handleResult(fragment, 1);
            }
        };

        private AlertDialogFragment.OnClickListener neutralListener = new AlertDialogFragment.OnClickListener() {
            @Override
            public void onClick(AlertDialogFragment fragment, View which) {
                handleResult(fragment, 3);
            }
        };

        /**
         * The result is stored first, so the dismiss callback fired by the dismissDialog call
         * below sees it and does not report 4 as well.
         */
        private void handleResult(AlertDialogFragment fragment, int result) {
            dismissResult = result;
            // The listener is optional; without one, the result is only recorded.
            if (listener != null) {
                listener.onResult(result);
            }

            // Skips a fragment that is null or no longer attached, such as one already closing on
            // the plain dismiss path.
            if (fragment != null && fragment.isAdded()) {
                context.getNavigation().dismissDialog(fragment);
            }
        }
    }

}
