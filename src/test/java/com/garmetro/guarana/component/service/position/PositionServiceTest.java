/*
 * Checks PositionService's sending schedule through Robolectric's shadow AlarmManager. The service
 * first sets a repeating 3 s alarm, switches to a 40 s alarm after 200 sends, and stops itself
 * after the 23rd send at 40 s. setUp points GlobalContext at the test application and stores a
 * current order with the same id the start intent carries. tearDown restores the earlier context
 * and clears the order. It also clears the static running flag, which would otherwise stay set for
 * later tests.
 */
package com.garmetro.guarana.component.service.position;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.didi.onecar.base.GlobalContext;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.store.DDTravelOrderStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PositionServiceTest {

    /**
     * The context from before the test, kept so tearDown can put it back.
     */
    private Context savedContext;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        // the business's activity delegate gives the order framework its context
        savedContext = GlobalContext.getContext();
        GlobalContext.setContext(RuntimeEnvironment.getApplication());
        alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        CarOrder order = new CarOrder();
        order.oid = "order-1";
        DDTravelOrderStore.setOrder(order);
    }

    @After
    public void tearDown() {
        DDTravelOrderStore.setOrder(null);
        GlobalContext.setContext(savedContext);
        PositionService.sIsRunning = false;
    }

    /**
     * Asserts that exactly one alarm is scheduled before returning it. Each check therefore also
     * proves that switching schedules cancelled the previous alarm.
     */
    private ShadowAlarmManager.ScheduledAlarm onlyAlarm() {
        assertEquals(1, alarms.getScheduledAlarms().size());
        return alarms.getScheduledAlarms().get(0);
    }

    /**
     * The action of the intent saved in the alarm's PendingIntent tells which schedule is active.
     */
    private static String action(ShadowAlarmManager.ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent().getAction();
    }

    @Test
    public void sendsEvery3sFor200TimesThenEvery40sFor22TimesThenStops() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PositionService.class)
                .putExtra(PositionService.KEY_ORDER_ID, "order-1")
                .putExtra(PositionService.KEY_BUSINESS_ID, true);
        ServiceController<PositionService> controller = Robolectric.buildService(PositionService.class, start)
                .create().startCommand(0, 1);
        PositionService service = controller.get();
        assertTrue(PositionService.sIsRunning);
        ShadowAlarmManager.ScheduledAlarm alarm = onlyAlarm();
        assertEquals("car_send_position_3s", action(alarm));
        assertEquals(3000, alarm.getIntervalMs());

        // the alarm's broadcast reaches the service's handler through CommonAlarmReceiver
        PendingIntent operation = alarm.operation;
        try {
            // Fires the 3 s alarm once by hand. idleMainLooper then runs the delivery on the main
            // looper, which counts as the first of the 200 sends.
            operation.send();
        } catch (PendingIntent.CanceledException e) {
            // A cancelled PendingIntent means the alarm was withdrawn, so it fails the test rather
            // than being ignored.
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();

        // 200 sends in all at 3 s; the one after switches to the 40 s alarm
        for (int i = 1; i < 200; i++) {
            service.do3SPositionSend();
        }
        assertEquals("car_send_position_3s", action(onlyAlarm()));
        service.do3SPositionSend();
        alarm = onlyAlarm();
        assertEquals("car_send_position_40s", action(alarm));
        assertEquals(40000, alarm.getIntervalMs());

        // Twenty-two 40 s sends leave the service running. The 23rd stops it, clears sIsRunning
        // and leaves no alarm scheduled.
        for (int i = 0; i < 22; i++) {
            service.do40SPositionSend();
        }
        assertTrue(PositionService.sIsRunning);
        assertFalse(shadowOf(service).isStoppedBySelf());
        service.do40SPositionSend();
        assertFalse(PositionService.sIsRunning);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
