/*
 * Follows the app from its launcher intent through each screen it starts, up to the home. launch
 * builds the splash screen. opened waits for the next started intent, resolves it and checks its
 * target class, and next builds that activity from it. The tests share the home controller and the
 * trip id. leave tears both down after each test, together with the recover dialog and the sign-in
 * state. Trips are made, taken and ended through the test order routes, so the unfinished-trip tip
 * and dialog on the home have a trip to show.
 */
package com.didi.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.didi.one.login.LoginFacade;
import com.didi.one.login.LoginTestSupport;
import com.didi.one.login.fullpage.CodeFragment4FP;
import com.didi.one.login.fullpage.FullPageLoginActivity;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.view.CodeInputView;
import com.didi.onecar.business.car.ui.dialog.RecoverDialogManager;
import com.didi.passenger.sdk.R;
import com.didi.sdk.guide.GuideActivity;
import com.didi.sdk.guide.GuideUtil;
import com.didi.sdk.onealarm.AlarmActivity;
import com.didi.sdk.ordernotify.OrderNotifyStore;
import com.didi.sdk.shake.ShakeDataCreater;
import com.didi.sdk.shake.ShakeFragmentDialog;
import com.didi.sdk.shake.ShakeHelper;
import com.didi.sdk.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.lang.reflect.Field;

import standin.TestOrders;
import standin.routes.OrderBaseRoutes;

/**
 * The app started from its launcher, screen by screen as each one opens the next, up to the home.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by a test once the home is built; it stays null in a test that never reaches the home,
     * and leave then skips the home's teardown.
     */
    private ActivityController<MainActivity> home;
    /**
     * Id of the trip a test made; leave hands it to endTrip whatever its value.
     */
    private String trip;

    /**
     * A returning passenger, signed out: the app's sign-out sets the unfinished-trip notice's store
     * back (no trip, no ask made yet).
     */
    @Before
    public void signedOut() throws Exception {
        // The guide is off by default so launch goes past it; the guide test turns it back on.
        GuideUtil.setNeedGuide(app, false);
        // Signs out both through the app's facade and through the test support, so no token from
        // an earlier test carries into this one.
        LoginFacade.loginOut();
        LoginTestSupport.signedOut();
    }

    @After
    public void leave() throws Exception {
        // The dialog manager is a singleton, so a dialog left showing would outlive this test's
        // home.
        RecoverDialogManager.getInstance().dismissRecoverDialog();
        if (home != null) {
            // Runs the rest of the home's lifecycle so the next test starts without it.
            home.pause().stop().destroy();
        }
        OrderBaseRoutes.endTrip(trip);
        LoginFacade.loginOut();
        LoginTestSupport.signedOut();
    }

    /**
     * The package's own launcher intent is used so the splash screen starts as the system would
     * start it.
     */
    private void launch() {
        Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
    }

    /** What the screen before asked to open: the page of this type. */
    private Intent opened(Class<? extends Activity> type) throws Exception {
        // The splash and guide start the next screen asynchronously, so this polls the
        // application's started-activity queue with await, for up to 30 s of real time.
        assertTrue(AppTestSupport.await(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // An intent started by action or without a component cannot be compared by class name;
        // resolving it against the package manager fills in the component.
        intent.setComponent(intent.resolveActivity(app.getPackageManager()));
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private <T extends Activity> ActivityController<T> next(Class<T> type) throws Exception {
        // setup runs create, start and resume on the activity built from that intent.
        return Robolectric.buildActivity(type, opened(type)).setup();
    }

    private View tip() {
        return home.get().findViewById(R.id.title_bar_order_notify_tip);
    }

    @Test
    public void aPassengerWithARunningTripWhoSignsInFromTheGuideIsShownItOnTheHome() throws Exception {
        // he rode before (another ticket, another phone): his trip runs
        String phone = "11987651101";
        // Signing in first gives a token to make the order under; he then signs out so the guide
        // path has to sign him in again.
        LoginTestSupport.signedIn(phone);
        trip = TestOrders.make(LoginStore.getToken(), "Avenida Paulista", "Rua Augusta");
        // Taking the order makes it a running trip for the home to find.
        TestOrders.take(trip);
        LoginFacade.loginOut();
        LoginTestSupport.signedOut();

        GuideUtil.setNeedGuide(app, true);
        launch();
        next(GuideActivity.class).get().findViewById(R.id.userguide_start).performClick();
        FullPageLoginActivity login = next(FullPageLoginActivity.class).get();
        ((EditText) login.findViewById(com.didi.one.login.publiclib.R.id.actv_phone_number)).setText(phone);
        login.findViewById(com.didi.one.login.publiclib.R.id.tv_next).performClick();
        // The code page is a fragment tagged with its class name; once it is there, the last four
        // digits of the 11-digit phone (substring from index 7) are entered as the code.
        LoginTestSupport.waitFor(() -> login.getSupportFragmentManager().findFragmentByTag(CodeFragment4FP.class.getName()) != null);
        ((CodeInputView) login.findViewById(com.didi.one.login.publiclib.R.id.code_input)).setCode(phone.substring(7));
        // the sign-in's own ask is answered before the home comes up
        LoginTestSupport.waitFor(() -> OrderNotifyStore.getInstance().getUncompletedOrderStatus());
        // The home is built only after the store reports the unfinished trip, so the tip can be
        // checked right away.
        home = next(MainActivity.class);

        assertEquals(View.VISIBLE, tip().getVisibility());
        // The recover dialog comes up later than the tip, so it is polled.
        assertTrue(AppTestSupport.await(() -> RecoverDialogManager.getInstance().isDialogShowing()));
    }

    @Test
    public void aSignedInPassengerWhoRestartsTheAppIsShownHisTripWhileItRuns() throws Exception {
        // the app keeps his ticket from an earlier start, and a trip of his runs
        LoginStore.setToken("restart-token");
        // A token put in the store stands for a sign-in kept from an earlier start, and the trip
        // is made under that same token.
        trip = TestOrders.make("restart-token", "Avenida Paulista", "Rua Augusta");
        TestOrders.take(trip);
        launch();
        home = next(MainActivity.class);
        // The tip shows once the home's own ask is answered, hence the poll.
        assertTrue(AppTestSupport.await(() -> tip().getVisibility() == View.VISIBLE));
        // The first home is destroyed before the second launch, so only one home is alive when the
        // tip is checked again.
        home.pause().stop().destroy();

        // the trip ends; a while later (the notice asks the server at most every 10 s) he starts
        // the app again
        TestOrders.end(trip);
        // A real 10 s pause, so the notice's next ask to the server is not skipped.
        Thread.sleep(10000);
        launch();
        home = next(MainActivity.class);
        // The second home's ask finds no running trip and hides the tip.
        assertTrue(AppTestSupport.await(() -> tip().getVisibility() == View.GONE));
    }

    @Test
    public void aShakeOnTheHomeOpensTheShakeMenuWhoseAlarmRowOpensTheAlarmPage() throws Exception {
        // the phone has an accelerometer; the shake helper of an earlier test's app goes
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Robolectric's sensor manager has no sensors until one is added; without it the shake
        // helper would have no accelerometer to listen to.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // The helper's static instance is cleared by reflection so it is made again for this
        // test's application and its sensor manager.
        Field helper = ShakeHelper.class.getDeclaredField("sInstance");
        helper.setAccessible(true);
        helper.set(null, null);
        launch();
        home = next(MainActivity.class);

        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Two readings of opposite sign on the x axis, each after a real 100 ms pause, are sent to
        // the registered listeners.
        for (float x : new float[]{40f, -40f}) {
            Thread.sleep(100);
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[]{x, 0f, 0f}).build());
        }
        // Lets the shake dialog that the readings trigger be shown.
        shadowOf(Looper.getMainLooper()).idle();
        // the menu (ShakeFragmentDialog.show adds it under an empty tag)
        ShakeFragmentDialog menu = (ShakeFragmentDialog) home.get().getSupportFragmentManager().findFragmentByTag("");
        ListView list = (ListView) menu.getView().findViewById(R.id.shake_list);
        ListAdapter rows = list.getAdapter();
        // Rows are built through the adapter so their tags can be read; only a row tagged with the
        // alarm item's id is clicked.
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            if (Integer.valueOf(ShakeDataCreater.ONEALARM_ITEM).equals(row.getTag())) {
                list.performItemClick(row, i, i);
            }
        }
        // opened fails unless the next started intent resolves to the alarm page.
        opened(AlarmActivity.class);
    }
}
