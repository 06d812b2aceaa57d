/*
 * Picks a notification view class from the runtime type of the params passed to showNotify, then
 * sends later updates and cancellation to that same view. The notification id and the system
 * NotificationManager are fetched once in the constructor and handed to every view this instance
 * creates, so every style it shows uses that one id.
 */
package com.didichuxing.onenotification.api;

import android.app.NotificationManager;
import android.content.Context;

import com.didichuxing.onenotification.entity.DriverNotifyParams;
import com.didichuxing.onenotification.entity.InServiceNotifyParams;
import com.didichuxing.onenotification.entity.NotifyParams;
import com.didichuxing.onenotification.entity.PayNotifyParams;
import com.didichuxing.onenotification.entity.PlateNotifyParams;
import com.didichuxing.onenotification.entity.ProgressNotifyParams;
import com.didichuxing.onenotification.entity.TimingNotifyParams;
import com.didichuxing.onenotification.manager.OneNotifyNumManager;
import com.didichuxing.onenotification.view.ANotifyView;
import com.didichuxing.onenotification.view.DriverNotification;
import com.didichuxing.onenotification.view.InServiceNotifiction;
import com.didichuxing.onenotification.view.PayNotification;
import com.didichuxing.onenotification.view.PlateNotification;
import com.didichuxing.onenotification.view.ProgressNotification;
import com.didichuxing.onenotification.view.TimingNotification;

/**
 * 根据通知参数类型选择对应的通知样式并显示
 *
 */
public class OneNotification implements IOneNotifyApi {

    /**
     * Fetched once per instance from OneNotifyNumManager and reused by every view this object
     * builds.
     */
    private int notifyId;
    private Context context;

    /**
     * The view most recently created by showNotify; it is null until the first call with a
     * recognised params type, and updateNotify and cancleNotify do nothing while it is null.
     */
    private ANotifyView notifyView;
    private NotificationManager notificationManager;
    private NotifyParams currentParams;

    public OneNotification(Context con) {
        this.notifyId = OneNotifyNumManager.getNotifyId();
        this.notificationManager = (NotificationManager) con
                .getSystemService(Context.NOTIFICATION_SERVICE);
        this.context = con;
    }

    @Override
    public void showNotify(NotifyParams params) {
        // The type checks are separate ifs, not else-if, so a params object matching several types
        // ends up with the last matching view. A params type matching none leaves notifyView
        // unchanged, so the view from an earlier call is reused, or on a first call nothing is
        // shown.
        if (params instanceof PayNotifyParams) {
            // 支付相关
            notifyView = new PayNotification(notifyId, context, notificationManager);
        }
        if (params instanceof ProgressNotifyParams) {
            notifyView = new ProgressNotification(notifyId, context, notificationManager);
        }
        if (params instanceof PlateNotifyParams) {
            notifyView = new PlateNotification(notifyId, context, notificationManager);
        }
        if (params instanceof DriverNotifyParams) {
            notifyView = new DriverNotification(notifyId, context, notificationManager);
        }
        if (params instanceof TimingNotifyParams) {
            notifyView = new TimingNotification(notifyId, context, notificationManager);
        }
        if (params instanceof InServiceNotifyParams) {
            notifyView = new InServiceNotifiction(notifyId, context, notificationManager);
        }
        // 显示
        if (notifyView != null) {
            // Exceptions from the view are printed and swallowed; currentParams is recorded only
            // when showNotify returns normally.
            try {
                notifyView.showNotify(params);
                currentParams = params;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void updateNotify(NotifyParams params) {
        if (notifyView != null) {
            try {
                // Passes params to the existing view without checking that its type matches the
                // view chosen in showNotify.
                notifyView.upDateNotify(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void cancleNotify() {
        if (notifyView != null) {
            // Not wrapped in try/catch, and notifyView is kept afterwards, so a later updateNotify
            // still reaches the same view.
            notifyView.cancelNotify();
        }
    }
}
