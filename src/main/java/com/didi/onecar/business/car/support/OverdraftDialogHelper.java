/*
 * Shows two alert dialogs built with AlertDialogFragment builders from AlertDialogHelper. The
 * overdraft dialog cannot be cancelled. On confirm it closes and reopens the order details through
 * OrderRecoverHelper when an order id was given. The order-fail dialog is a cancellable message
 * with a single acknowledge button. Each dialog is shown on the supplied FragmentManager under a
 * fixed tag.
 */
package com.didi.onecar.business.car.support;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.didi.onecar.business.car.order.OrderRecoverHelper;
import com.didi.onecar.util.AlertDialogHelper;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.view.dialog.AlertController;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.garmetro.guarana.R;

/**
 * 欠费弹出窗助手类
 *
 */
public class OverdraftDialogHelper {

    /**
     * 显示需要支付弹窗
     */
    public static void showOverdraftOrderDialog(final Context c, FragmentManager fragmentManager, final BusinessContext bc,
                                                String message, final String orderId, int responseCode) {
        // The title and button texts are read from the context, so a null context returns silently
        // and shows nothing.
        if (c == null) {
            return;
        }
        AlertDialogFragment.Builder builder = AlertDialogHelper.createBuilder(c);
        builder.setTitle(c.getString(R.string.car_unpay_title))
                .setMessage(message)
                .setIcon(AlertController.IconType.PAY)
                .setPositiveButton(c.getString(R.string.car_confirm),
                        new AlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(AlertDialogFragment fragment, View view) {
                                // The dialog is closed first, whether or not recovery then runs.
                                fragment.dismiss();
                                // A null or empty order id skips recovery, and confirming only
                                // closes the dialog.
                                if (!TextUtils.isEmpty(orderId)) {
                                    new OrderRecoverHelper().recoverOrderDetail(bc,
                                            orderId, true, null);
                                }
                            }
                        })
                .setNegativeButton(c.getString(R.string.cancel), (AlertDialogFragment.OnClickListener) null);
        // Not cancellable, so the user has to choose one of the two buttons.
        builder.setCancelable(false);
        builder.create().show(fragmentManager, "showOverdraftOrderDialog");
    }


    /**
     * 显示下单失败提示弹窗
     */
    public static void showOrderFailDialog(Context c, FragmentManager fragmentManager, String message) {
        AlertDialogFragment.Builder builder = AlertDialogHelper.createBuilder(c);
        builder.setMessage(message)
                .setIcon(-1)
                .setPositiveButton(c.getString(R.string.guide_i_know), (AlertDialogFragment.OnClickListener) null);
        // Cancellable, so this notice can also be closed without pressing its button.
        builder.setCancelable(true);
        builder.create().show(fragmentManager, "showOrderFailDialog");
    }
}
