/*
 * Keeps one app-wide manager for the order-recovery alert and a progress dialog. showRecoverDialog
 * stores the business context, order id and recover flag in shared fields. It then either
 * navigates straight to the order detail through RecoveryNavigator or, when no alert is on screen,
 * builds one whose confirm button does that navigation and dismisses the alert through
 * DialogCallback. The progress methods reuse the same businessContext field, so a later
 * showProgress call changes the context that dismissRecoverDialog checks.
 */
package com.didi.onecar.business.car.ui.dialog;

import android.content.Context;
import android.view.View;

import com.didi.onecar.business.car.b.RecoveryNavigator;
import com.didi.onecar.util.AlertDialogHelper;
import com.didi.onecar.util.Logger2;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.recover.RecoverStore;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.view.dialog.AlertController;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.sdk.view.dialog.ProgressDialogFragment;
import com.garmetro.guarana.R;

/**
 * 订单恢复弹窗
 */
public class RecoverDialogManager {

    /**
     * Type value that gives the alert a single confirm button; any other value adds a cancel
     * button.
     */
    public static final int recoverTypeSimple = 1;
    private AlertDialogFragment dialogFragment = null;
    private ProgressDialogFragment progressDialog = null;
    private BusinessContext businessContext;
    /**
     * Order id and flag from the most recent showRecoverDialog call, read by the alert buttons
     * when tapped.
     */
    private String orderId = "";
    private boolean recoverFlag = false;

    private static class InstanceHolder {
        /**
         * The JVM initialises this holder class once, on first use of getInstance, so every caller
         * shares the one instance.
         */
        static final RecoverDialogManager instance = new RecoverDialogManager();
    }

    private RecoverDialogManager() {
    }

    public static RecoverDialogManager getInstance() {
        return InstanceHolder.instance;
    }

    public void showRecoverDialog(BusinessContext businessContext, String orderId, int type, String message, boolean recoverFlag) {
        // A null context or empty order id returns before any field is changed.
        if (businessContext == null || TextUtil.isEmpty(orderId)) {
            return;
        }

        // Fields are stored before the showing check, so a repeat call while an alert is up keeps
        // that alert, but its buttons then use the new order id and flag.
        this.orderId = orderId;
        this.businessContext = businessContext;
        this.recoverFlag = recoverFlag;

        Context context = this.businessContext.getContext();

        // The new recovery path skips the alert and passes no callback, so nothing is dismissed
        // afterwards.
        if (RecoverStore.isNewOrderRecover()) {
            Logger2.info("[CAR-FLIER] use new order recover oid=" + this.orderId);
            RecoveryNavigator navigator = new RecoveryNavigator();
            navigator.recoverOrderDetail(businessContext, orderId, recoverFlag, null);
        } else {
            // A new alert is built only when none is stored or the stored one is no longer added,
            // so this manager keeps at most one alert added at a time.
            if (dialogFragment == null || !dialogFragment.isAdded()) {

                AlertDialogFragment.Builder builder = AlertDialogHelper.createBuilder(context);
                builder.setIcon(AlertController.IconType.INFO);
                builder.setCancelable(false);
                builder.setMessage(message);

                if (type == recoverTypeSimple) {
                    builder.setCancelable(false);
                    builder.setPositiveButtonDefault();
                    builder.setPositiveButton(R.string.car_recovery_btn_ok,
                            new AlertDialogFragment.OnClickListener() {
                                @Override
                                public void onClick(AlertDialogFragment alertDialogFragment, View view) {
                                    // A fresh navigator opens the order detail, and its callback
                                    // dismisses the alert once the navigator reports it finished.
                                    RecoveryNavigator navigator = new RecoveryNavigator();
                                    navigator.recoverOrderDetail(RecoverDialogManager.this.businessContext, RecoverDialogManager.this.orderId, RecoverDialogManager.this.recoverFlag, new DialogCallback() {
                                        @Override
                                        public void onFinished() {
                                            dismissRecoverDialog();
                                        }
                                    });
                                }
                            });
                } else {
                    builder.setPositiveButtonDefault();
                    builder.setPositiveButton(R.string.car_recovery_btn_wait_arrival_ok,
                            new AlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(AlertDialogFragment alertDialogFragment, View view) {
                            RecoveryNavigator navigator = new RecoveryNavigator();
                            navigator.recoverOrderDetail(RecoverDialogManager.this.businessContext, RecoverDialogManager.this.orderId, RecoverDialogManager.this.recoverFlag, new DialogCallback() {
                                @Override
                                public void onFinished() {
                                    dismissRecoverDialog();
                                }
                            });
                        }
                    });
            // The cancel button exists only for non-simple types and just dismisses the alert
            // without navigating.
            builder.setNegativeButton(R.string.car_recovery_btn_wait_arrival_cancel, new AlertDialogFragment.OnClickListener() {
                @Override
                public void onClick(AlertDialogFragment alertDialogFragment, View view) {
                    dismissRecoverDialog();
                }
            });
        }
        dialogFragment = builder.create();
        this.businessContext.getNavigation().showDialog(dialogFragment);
            }
        }
    }

    public boolean isDialogShowing() {
        // True only while the stored alert exists and is added to its host.
        if (dialogFragment != null && dialogFragment.isAdded()) {
            return true;
        }
        return false;
    }

    public void dismissRecoverDialog() {
        // Without a stored business context nothing is dismissed. dismissAllowingStateLoss lets
        // the dismissal go through after state has been saved, and the reference is cleared even
        // when it throws, so the next show builds a new alert.
        if (businessContext != null) {
            if (dialogFragment != null) {
                try {
                    dialogFragment.dismissAllowingStateLoss();
                    dialogFragment = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    dialogFragment = null;
                }
            }
        }
    }

    /**
     * Any earlier progress dialog is dismissed first so only the newest stays, and the given
     * context replaces the stored one.
     */
    public void showProgress(BusinessContext context, String content) {
        if (context != null) {
            this.businessContext = context;
            dismissProgress();
            progressDialog = new ProgressDialogFragment();
            progressDialog.setContent(content, false);
            context.getNavigation().showDialog(progressDialog);
        }
    }

    public void dismissProgress() {
        try {
            // Requires a stored context with navigation; the reference is cleared only after a
            // dismissal that did not throw.
            if (progressDialog != null && businessContext != null && businessContext.getNavigation() != null) {
                businessContext.getNavigation().dismissDialog(progressDialog);
                progressDialog = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Passed to RecoveryNavigator; the implementations here dismiss the recovery alert when it
     * reports completion.
     */
    public interface DialogCallback {
        public void onFinished();
    }

}
