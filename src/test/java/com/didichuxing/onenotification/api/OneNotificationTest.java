/*
 * Tests the single notification that OneNotification posts for each kind of params. A pay params
 * object and then a driver params object are shown in turn, and each posted RemoteViews is
 * inflated to check which texts and views its layout shows. A plain NotifyParams has no view of
 * its own and must post nothing.
 */
package com.didichuxing.onenotification.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.didichuxing.onenotification.R;
import com.didichuxing.onenotification.entity.DriverNotifyParams;
import com.didichuxing.onenotification.entity.NotifyParams;
import com.didichuxing.onenotification.entity.PayNotifyParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class OneNotificationTest {

    @Test
    public void showsUpdatesAndCancelsOneNotificationInItsLayout() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowNotificationManager manager = shadowOf(
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        OneNotification notification = new OneNotification(context);

        PayNotifyParams pay = new PayNotifyParams();
        pay.middleTitle = "Trip finished";
        pay.middleContent = "R$ 12,50";
        pay.rightPayBtnTxt = "Pay";
        pay.tickerText = "Please pay";
        // The first show posts exactly one notification, whose content view carries the pay texts.
        notification.showNotify(pay);
        assertEquals(1, manager.size());
        View shown = shown(manager, context);
        assertEquals("Trip finished", text(shown, R.id.notify_middle_title));
        assertEquals("Pay", text(shown, R.id.notify_right_btn));

        DriverNotifyParams driver = new DriverNotifyParams();
        driver.setMiddleTitle("Your driver is coming");
        driver.driverName = "Ana";
        notification.showNotify(driver);
        // Showing driver params still leaves one notification, so the same notification is
        // replaced rather than a second one added.
        assertEquals(1, manager.size());
        shown = shown(manager, context);
        assertEquals("Ana", text(shown, R.id.notify_draver_name_tv));
        // The driver layout hides the middle content line, since these params set none.
        assertEquals(View.GONE, shown.findViewById(R.id.notify_middle_content).getVisibility());

        // Cancelling removes the notification, so the shadow manager reports zero.
        notification.cancleNotify();
        assertEquals(0, manager.size());
    }

    @Test
    public void aParamsTypeWithoutAViewShowsNothing() {
        Context context = RuntimeEnvironment.getApplication();
        new OneNotification(context).showNotify(new NotifyParams());
        assertEquals(0, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    private static View shown(ShadowNotificationManager manager, Context context) {
        Notification posted = manager.getAllNotifications().get(0);
        // contentView is a RemoteViews; apply inflates it into a real View, here with no parent,
        // so its TextViews can be read.
        return posted.contentView.apply(context, null);
    }

    private static String text(View root, int id) {
        // Throws a ClassCastException if the id is not a TextView, and a NullPointerException if
        // the layout lacks the id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
