/*
 * Public entry point that turns verify, sign and recharge requests into a parameter map, has
 * PayDialogFactory build the matching PayDialogFragment, and adds it to the given FragmentManager.
 * Every show method tags the map with DIALOG_TYPE (0 verify, 1 recharge, 2 sign) and PRODUCT_LINE,
 * plus type-specific keys, and the factory copies these entries into the fragment's arguments.
 * Callers that only need the fragment can use getDialogFragment and attach it themselves.
 */
package com.didi.sdk.pay.cashier;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.didi.sdk.pay.cashier.util.ProjectName;
import com.didi.sdk.pay.cashier.view.PayDialogFragment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 对外类
 */

public class PayDialogFacade {

    public static void showVerifyDialog(FragmentManager fragmentManager,
                                          int productLine,
                                        PayDialogFragment.CompleteCallback callback) {
        PayVerifyParam verifyParam = new PayVerifyParam();
        verifyParam.productLine = productLine;
        verifyParam.projectName = ProjectName.DIDI;
        showVerifyDialog(fragmentManager, verifyParam, callback);
    }

    public static void showVerifyDialog(FragmentManager fragmentManager,
                                        int productLine,
                                        ProjectName projectName,
                                        PayDialogFragment.CompleteCallback callback) {
        PayVerifyParam verifyParam = new PayVerifyParam();
        verifyParam.productLine = productLine;
        // A null projectName falls back to DIDI, so the verify dialog always gets a project.
        verifyParam.projectName = projectName == null ? ProjectName.DIDI : projectName;
        showVerifyDialog(fragmentManager, verifyParam, callback);
    }

    public static void showVerifyDialog(@NonNull FragmentManager fragmentManager,
                                        @NonNull PayVerifyParam verifyParam,
                                        PayDialogFragment.CompleteCallback callback) {
        // A null manager or param returns silently without calling the callback, even though both
        // are annotated NonNull.
        if (fragmentManager == null || verifyParam == null) return;
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("DIALOG_TYPE", 0);
        paramMap.put("PRODUCT_LINE", verifyParam.productLine);
        // Checked again here because the PayVerifyParam fields are public and can be set to null
        // after construction.
        paramMap.put("PROJECT_NAME", verifyParam.projectName != null ? verifyParam.projectName : ProjectName.DIDI);
        // Stored as a Boolean, which the factory puts into the Bundle with putBoolean.
        paramMap.put("CASH", verifyParam.includeCash);
        PayDialogFacade.showDialog(fragmentManager, callback, paramMap);
    }

    public static void showSignDialog(FragmentManager fragmentManager, int productLine, PayDialogFragment.CompleteCallback callback) {
        if (fragmentManager == null) return;
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("DIALOG_TYPE", 2);
        paramMap.put("PRODUCT_LINE", productLine);
        PayDialogFacade.showDialog(fragmentManager, callback, paramMap);
    }

    /**
     * For example, showRechargeDialog(fm, 3, 1, 500, cb) yields a map of DIALOG_TYPE 1,
     * PRODUCT_LINE 3, CARD_TYPE 1 and AMOUNT 500, all stored as Bundle ints.
     */
    public static void showRechargeDialog(FragmentManager fragmentManager, int productLine, int cardType, int amount, PayDialogFragment.CompleteCallback callback) {
        if (fragmentManager == null) return;
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("DIALOG_TYPE", 1);
        paramMap.put("PRODUCT_LINE", productLine);
        paramMap.put("CARD_TYPE", cardType);
        paramMap.put("AMOUNT", amount);
        PayDialogFacade.showDialog(fragmentManager, callback, paramMap);
    }

    public static PayDialogFragment getDialogFragment(Map<String, Object> map, PayDialogFragment.CompleteCallback callback) {
        return PayDialogFactory.create().createFragment(map, callback);
    }

    private static void showDialog(FragmentManager fragmentManager, PayDialogFragment.CompleteCallback callback, Map<String, Object> paramMap) {
        PayDialogFragment dialogFragment = PayDialogFacade.getDialogFragment(paramMap, callback);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Added with no container and no tag, so nothing is replaced and each call adds another
        // dialog fragment.
        transaction.add(dialogFragment, null);
        // Allowing state loss lets this commit run after the host has saved its state, at the cost
        // that the dialog may not come back after a restore.
        transaction.commitAllowingStateLoss();
    }

    public static class PayVerifyParam implements Serializable {
        @NonNull
        public int productLine;
        /**
         * These defaults match the int-based overloads: the DIDI project and no cash.
         */
        public ProjectName projectName = ProjectName.DIDI;
        public boolean includeCash = false;
    }
}
