/*
 * Builds alert dialog descriptions that show an icon, a message and a positive button and cannot
 * be cancelled; the second overload adds a neutral button.
 */
package com.garmetro.guarana.dialog;

import com.didi.onecar.base.dialog.AlertDialogInfo;
import com.didi.onecar.base.dialog.DialogInfo2;

public class DialogUtils {
    public static DialogInfo2 buildNormalDialog(com.didi.sdk.view.dialog.AlertController.IconType icon, String msg, String positiveBtn) {
        // Both overloads give the dialog id 100, so dialogs built here share one id.
        AlertDialogInfo dialogInfo2 = new AlertDialogInfo(100);
        dialogInfo2.setIconType(icon);
        dialogInfo2.setCancelableFlag(false);
        dialogInfo2.setIconVisible(true);
        dialogInfo2.setMessage(msg);
        dialogInfo2.setPositiveText(positiveBtn);
        return dialogInfo2;
    }

    public static DialogInfo2 buildNormalDialog(com.didi.sdk.view.dialog.AlertController.IconType icon, String msg, String positiveBtn,String neuBtn) {
        AlertDialogInfo dialogInfo2 = new AlertDialogInfo(100);
        dialogInfo2.setIconType(icon);
        dialogInfo2.setCancelableFlag(false);
        dialogInfo2.setIconVisible(true);
        dialogInfo2.setMessage(msg);
        dialogInfo2.setPositiveText(positiveBtn);
        // The neutral label is the only difference from the first overload.
        dialogInfo2.setNeutralText(neuBtn);
        return dialogInfo2;
    }
}
