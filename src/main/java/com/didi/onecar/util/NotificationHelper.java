/*
 * Posts and cancels one app notification under a fixed id, so each new post replaces the one shown
 * before. The public overloads fill in defaults (not local-only, not ongoing, no style) and all
 * pass into the private six-argument method. That method builds a notification whose tap opens
 * MainActivity and, unless it is local-only, adds a wearable action that opens the same activity
 * on the phone. cancelNotification removes whatever notification currently holds that id.
 */
package com.didi.onecar.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.didi.sdk.app.MainActivity;
import com.garmetro.guarana.R;

public class NotificationHelper {

    public static final int NOTIFICATION_ID = 10086;

    public static void showNotification(Context context, CharSequence title, CharSequence message,
                                        boolean ongoing) {
        // This overload passes false for localOnly, so the wearable "open on phone" action is
        // always added.
        showNotification(context, title, message, false, ongoing);
    }

    public static void showNotification(Context context, CharSequence title, CharSequence message) {
        showNotification(context, title, message, false, false);
    }

    public static void showNotification(Context context, CharSequence title, CharSequence message,
                                        boolean localOnly, boolean ongoing) {
        showNotification(context, title, message, localOnly, ongoing, null);
    }

    /**
     * As showNotification, with the whole (styled) message shown when the notification is
     * expanded.
     */
    public static void showStyledNotification(Context context, String title, CharSequence message,
                                              boolean ongoing) {
        // BigTextStyle shows the whole message when the notification is expanded, instead of the
        // single collapsed line.
        showNotification(context, title, message, false, ongoing,
                new NotificationCompat.BigTextStyle().bigText(message));
    }

    private static void showNotification(Context context, CharSequence title, CharSequence message,
                                         boolean localOnly, boolean ongoing,
                                         NotificationCompat.Style style) {
        // A null context or a missing notification service makes the call return without doing
        // anything and without an error.
        if (context == null) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        final Intent intent = new Intent(context, MainActivity.class);
        // Request code 0 and flags 0 are the same on every call, so the system may return an
        // existing PendingIntent for this intent rather than a new one.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        mBuilder.setSmallIcon(R.drawable.gua_oc_theme_ic_notification)
                .setWhen(System.currentTimeMillis())
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setLocalOnly(localOnly)
                .setOngoing(ongoing);

        // A null or empty title leaves the title unset, so only the message text is shown.
        if (!TextUtils.isEmpty(title)) {
            mBuilder.setContentTitle(title);
        }

        // Auto-cancel removes the notification once it is tapped. A null style, as the plain
        // overloads pass, leaves the default layout.
        mBuilder.setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setContentText(message)
                .setStyle(style);

        // The wearable action is added only when the notification may be bridged to other devices.
        if (!localOnly) {
            NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender();
            wearableExtender.addAction(new NotificationCompat.Action(R.drawable.ic_open_on_phone,
                    context.getResources().getString(R.string.open_on_phone), pendingIntent));
            mBuilder.extend(wearableExtender);
        }

        // Any exception from build or notify is swallowed, so the caller gets no sign that nothing
        // was posted.
        try {
            notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        } catch (Exception e) {}
    }

    public static void cancelNotification(Context context) {
        if (context == null) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        notificationManager.cancel(NOTIFICATION_ID);
    }

}
