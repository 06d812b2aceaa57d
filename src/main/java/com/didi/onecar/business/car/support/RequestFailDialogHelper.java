/*
 * Shows two info dialogs on a FragmentActivity. showRequestFailedDialog uses a stock failure text
 * when the message is empty, and its only button closes the dialog. showLoginRequiredDialog shows
 * nothing for an empty message. Its button sends the user to the login screen with the current
 * coordinates. Both dialogs can be closed and cancelled, and both use the class's simple name as
 * fragment tag.
 */
package com.didi.onecar.business.car.support;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.didi.one.login.LoginFacade;
import com.didi.onecar.location.LocationHelper2;
import com.didi.onecar.util.AlertDialogHelper;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.view.dialog.AlertController;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.garmetro.guarana.R;

/**
 * 请求失败时显示dialog的辅助类
 */
public class RequestFailDialogHelper {

    /**
     * 显示请求失败的dialog
     *
     * @param activity 弹窗对应的activity
     * @param message dialog上显示的文本
     */
    public static void showRequestFailedDialog(
            final FragmentActivity activity, String message) {
        // A null or empty message is replaced, so this dialog always shows some text.
        if (TextUtil.isEmpty(message)) {
            message = activity.getString(R.string.car_request_failed);
        }
        // Built through AlertDialogHelper, whereas the login dialog constructs its Builder
        // directly.
        AlertDialogFragment.Builder builder = AlertDialogHelper
                .createBuilder(activity);
        builder.setIcon(AlertController.IconType.INFO);
        builder.setCloseVisible(true);
        builder.setCancelable(true);
        builder.setMessage(message);
        // Here the acknowledge text goes on the negative button; in the login dialog it goes on
        // the positive one.
        builder.setNegativeButton(ResourcesHelper.getString(activity,
                R.string.car_me_known), new AlertDialogFragment.OnClickListener() {

            @Override
            public void onClick(AlertDialogFragment alertDialogFragment,
                                View view) {
                alertDialogFragment.dismiss();
            }
        });
        builder.create().show(activity.getSupportFragmentManager(),
                RequestFailDialogHelper.class.getSimpleName());
    }

    /**
     * 显示登录信息无效dialog
     */

    public static void showLoginRequiredDialog(
            final FragmentActivity activity, String message) {

        // With no message, neither the dialog nor the login redirect happens.
        if (TextUtil.isEmpty(message)) {
            return;
        }
        AlertDialogFragment.Builder builder =
                new AlertDialogFragment.Builder(activity);
        builder.setIcon(AlertController.IconType.INFO);
        builder.setCloseVisible(true);
        builder.setCancelable(true);
        builder.setMessage(message);
        builder.setPositiveButton(ResourcesHelper.getString(activity,
                R.string.car_me_known), new AlertDialogFragment.OnClickListener() {

            @Override
            public void onClick(AlertDialogFragment alertDialogFragment,
                                View view) {
                // The dialog is closed before the login activity is started.
                alertDialogFragment.dismiss();

                Bundle extraBundle = new Bundle();
                // Coordinates are turned into strings with String.valueOf and passed to login as
                // the extras key_lat and key_lng.
                String lat = String.valueOf(LocationHelper2.getInstance().getLatitude(activity.getApplicationContext()));
                String lng = String.valueOf(LocationHelper2.getInstance().getLongitude(activity.getApplicationContext()));
                extraBundle.putString("key_lat", lat);
                extraBundle.putString("key_lng", lng);
                LoginFacade.go2LoginActivity(activity, activity.getPackageName(), extraBundle);
            }
        });

        builder.setPositiveButtonDefault();
        // Uses the same tag as the failure dialog, so both dialogs share one fragment tag.
        builder.create().show(activity.getSupportFragmentManager(),
                RequestFailDialogHelper.class.getSimpleName());

    }
}
