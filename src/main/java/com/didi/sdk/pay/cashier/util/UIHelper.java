/*
 * Static helpers that show two kinds of dialog. One builds an AlertDialogFragment through its
 * Builder and shows it with the given FragmentManager and tag. The other sets up a DialogHelper
 * with a single confirm button and no listener. Neither method returns the dialog, so callers get
 * no handle to it.
 */
package com.didi.sdk.pay.cashier.util;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.didi.sdk.login.view.CommonDialog;
import com.didi.sdk.login.view.DialogHelper;
import com.didi.sdk.payment.R;
import com.didi.sdk.view.dialog.AlertDialogFragment;

public class UIHelper {

    /**
     * Returns without showing anything when context is null. Both buttons only dismiss the dialog,
     * and the fragment is added under the given tag so the FragmentManager can find it later.
     */
    public static void showAlipayNotInstallDialog(Context context, FragmentManager mgr, String tag) {
        if (context != null) {
            final AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(context);
            builder.setMessage(context.getString(R.string.one_payment_dialog_alipay_not_install_content))
                    .setPositiveButton(context.getString(R.string.one_payment_to_download),  new AlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(AlertDialogFragment dialog, View view) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(context.getString(R.string.cancel), new AlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(AlertDialogFragment dialog, View view) {
                            dialog.dismiss();
                        }
                    })
                    .setIcon(R.drawable.common_dialog_icon_info)
                    .create()
                    .show(mgr, tag);
        }
    }

    /**
     * Shows a dialog with no title, the detail text as its content, and one button labelled with
     * the confirm string. With a null listener, what the button does beyond closing is left to
     * DialogHelper.
     */
    public static void showOneButtonDialog(Context context, String detail) {
        DialogHelper helper = new DialogHelper(context);
        helper.setTitleContent(null, detail);
        helper.setSubmitBtnText(context.getResources().getString(R.string.confirm));
        helper.setButtonType(CommonDialog.ButtonType.ONE);
        helper.setListener(null);
        helper.show();
    }
}
