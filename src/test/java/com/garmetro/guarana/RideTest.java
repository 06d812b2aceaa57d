/*
 * Drives the whole app under Robolectric from its main activity through a ride: order, waiting,
 * trip, lock screen, cancellation, recovery after a restart, prepay, payment and rating. Network
 * calls are answered by a local test server whose routes the tests steer, through dispatch delay,
 * refusal code and payment status, and whose recorded calls they read back. Each test signs in
 * with its own number and goes through chained helpers. confirmPage builds the home, starts the
 * order service, feeds a GPS fix and picks a destination; sendFromHome checks the price, picks
 * cash and sends; orderFromHome waits for the waiting page and checks the created order. The
 * fields controller, home and running carry state from those helpers to the tests and to leave,
 * which resets the server routes, stores, location loop, push and login so the next test does not
 * inherit them.
 */
package com.garmetro.guarana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.didi.one.login.LoginTestSupport;
import com.didi.one.login.store.LoginStore;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.business.car.ui.dialog.RecoverDialogManager;
import com.didi.onecar.business.car.ui.activity.GuaEstimatePriceActivity;
import com.didi.onecar.component.banner.view.container.BannerContainerView;
import com.didi.onecar.component.form.custom.SceneMoreActivity;
import com.didi.onecar.component.form.custom.SceneView;
import com.didi.onecar.component.form.presenter.FormOptionPresenter;
import com.didi.onecar.component.guaformpayment.view.GuaFormPayWayActivity;
import com.didi.onecar.component.lockscreen.view.LockScreenActivity;
import com.didi.onecar.template.confirm.GuaranaConfirmFragment;
import com.didi.onecar.data.home.FormStore;
import com.didi.onecar.template.endservice.CancelServiceFragment;
import com.didi.onecar.template.endservice.EndServiceFragment;
import com.didi.onecar.template.home.GuaranaHomeFragment;
import com.didi.onecar.template.onservice.OnServiceFragment;
import com.didi.onecar.template.waitrsp.WaitRspFragment;
import com.didi.onecar.util.ScreenUtil;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.address.address.view.AddressActivity;
import com.didi.sdk.address.address.view.AddressAdapter;
import com.didi.sdk.app.AppTestSupport;
import com.didi.sdk.app.MainActivity;
import com.didi.sdk.component.protocol.ComponentLoadUtil;
import com.didi.sdk.component.protocol.IPushComponent;
import com.didi.sdk.payment.prepay.view.PrepayActivity;
import com.didi.sdk.push.PushConfig;
import com.didi.sdk.push.tencent.TPushHelper;
import com.didi.sdk.recover.RecoverStore;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.travel.psnger.model.response.DriverModel;
import com.didi.travel.psnger.model.response.NextCommonPushMsg;
import com.didi.travel.psnger.service.DiDiTravelService;
import com.didi.travel.psnger.store.DDTravelOrderStore;
import com.didichuxing.bigdata.dp.locsdk.Locations;
import com.garmetro.guarana.ui.activity.CPFAuthWebActivity;
import com.garmetro.guarana.ui.activity.CancelTripConfirmWebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Locale;

import standin.Call;
import standin.StandInServer;
import standin.routes.OrderBaseRoutes;
import standin.routes.PaymentRoutes;

/**
 * A ride ordered from the home of the started app, through the business's own pages.
 */
@RunWith(RobolectricTestRunner.class)
public class RideTest {

    /**
     * Set by confirmPage; while it is null, leave skips the activity teardown.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity home;
    /**
     * Order id of a trip a test leaves running, for leave to end on the server; tests that do not
     * set it leave it null.
     */
    private String running;

    /**
     * The activity is torn down first and its outstanding answers are settled before the routes
     * and stores they could write to are reset.
     */
    @After
    public void leave() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
            // the answers to what its pages asked last still come
            LoginTestSupport.settle();
        }
        // Restores a dispatch delay of 2 and clears any refusal code with 0, undoing
        // setDispatchAfter(1000) and refuseNextOrder in the tests.
        OrderBaseRoutes.setDispatchAfter(2);
        OrderBaseRoutes.refuseNextOrder(0);
        OrderBaseRoutes.endTrip(running);
        PaymentRoutes.reset();
        RecoverStore.getInstance().setIsRecoverSuccess(false);
        DDTravelOrderStore.setOrder(null);
        // Location and push are stopped before signing out, so neither keeps running into the next
        // test.
        Locations.stopAppLocation(RuntimeEnvironment.getApplication());
        ComponentLoadUtil.getComponent(IPushComponent.class).stopPush();
        LoginTestSupport.signedOut();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void aPassengerRidesFromTheHomeToTheEndOfTheTripAndRatesIt() throws Exception {
        // a push connection an earlier test left ends; the passenger's comes once the common
        // config names the push server
        ComponentLoadUtil.getComponent(IPushComponent.class).stopPush();
        // Waiting until the push id is no longer empty comes before signing in, so that the
        // connection awaited on the next line has a server to reach.
        assertTrue(AppTestSupport.await(() -> !PushConfig.getPushId(RuntimeEnvironment.getApplication(), "push_ip").isEmpty()));
        Application app = LoginTestSupport.signedIn("11987650001");
        assertTrue(AppTestSupport.await(TPushHelper::isConnected));
        orderFromHome(app);

        // a driver takes the order: the trip's page shows the driver; the screen going off
        // brings the lock screen up over it
        assertTrue(AppTestSupport.await(() -> page(OnServiceFragment.class) != null));
        View trip = page(OnServiceFragment.class).getView();
        assertNotNull(findText(trip, "Stand-in Driver"));
        // a changed driver is bound again into the bar
        EventBus2.getInstance().publish("driver_bar_event_update_driver");
        // Idling the main looper runs the rebinding that the event posted; the driver's name must
        // still be there afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(findText(trip, "Stand-in Driver"));
        String oid = DDTravelOrderStore.getOrder().oid;
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Advancing the clock 600 ms runs what the screen-off broadcast posted with a delay,
        // before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Robolectric only records started activities, so the lock screen is built by hand from
        // the recorded intent.
        Intent locked = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), locked.getComponent().getClassName());
        // the home stops under it; it shows the driver's car and how far and long he is from the pick-up
        controller.pause().stop();
        ActivityController<LockScreenActivity> lock = Robolectric.buildActivity(LockScreenActivity.class, locked).setup();
        View shown = lock.get().getWindow().getDecorView();
        assertTrue(AppTestSupport.await(() -> shown.findViewById(R.id.lock_time) != null));
        assertEquals("Sedan ABC1D23", drawn(shown.findViewById(R.id.lock_driver_info)));
        // Distance is one digit, a dot or comma, one digit and " km", such as "1.4 km" or "1,4
        // km". Time is one or more digits and " min", such as "12 min".
        assertTrue(drawn(shown.findViewById(R.id.lock_distance)).matches("\\d[.,]\\d km"));
        assertTrue(drawn(shown.findViewById(R.id.lock_time)).matches("\\d+ min"));
        lock.userLeaving();
        lock.pause().stop().destroy();
        // The lock screen is torn down in the order of a user leaving, and then the home comes
        // back to the foreground.
        controller.restart().resume();

        // the driver ends the trip: the end page shows the bill and its pay entrance
        assertTrue(OrderBaseRoutes.endTrip(oid));
        assertTrue(AppTestSupport.await(() -> page(EndServiceFragment.class) != null));
        View end = page(EndServiceFragment.class).getView();
        LoginTestSupport.settle();
        // the trip's page follows the order no more: a poll later, no other end page has opened
        int pages = home.getSupportFragmentManager().getBackStackEntryCount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        LoginTestSupport.settle();
        assertEquals(pages, home.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(View.VISIBLE, end.findViewById(R.id.oc_pay_entrance_fee).getVisibility());

        // paid through the pay card with the passenger's signed PayPal (no sign page), the trip is
        // rated with a comment
        PaymentRoutes.setSigned(LoginStore.getToken(), 152, true);
        end.findViewById(R.id.oc_pay_entrance_btn).performClick();
        assertTrue(AppTestSupport.await(() -> end.findViewById(R.id.oc_pay_more_channels).isShown()));
        end.findViewById(R.id.oc_pay_more_channels).performClick();
        findText(end, "PayPal").performClick();
        LoginTestSupport.settle();
        // The trip's payment status is set before the pay button is pressed, so it is already in
        // place when the page asks after paying.
        PaymentRoutes.setTripPayStatus(oid, 3);
        end.findViewById(R.id.oc_pay_btn).performClick();
        assertTrue(AppTestSupport.await(() -> end.findViewById(R.id.oc_evaluate_rating_bar) != null
                && end.findViewById(R.id.oc_evaluate_rating_bar).isShown()));
        assertEquals("152", StandInServer.start().lastCall("/gulfstream/pay/v1/client/prepay").param("pay_channel"));
        RatingBar stars = (RatingBar) end.findViewById(R.id.oc_evaluate_rating_bar);
        long now = SystemClock.uptimeMillis();
        // A touch down and up at the bar's last pixel on the right selects the highest rating,
        // which the comment call must report as level "5" and the label as "Excellent".
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, stars.getWidth() - 1, 1, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, stars.getWidth() - 1, 1, 0));
        ((EditText) end.findViewById(R.id.oc_evaluate_comment_view)).setText("Smooth ride");
        end.findViewById(R.id.oc_evaluate_submit).performClick();
        // Checking the oid as well keeps a /car/comment call for another order from ending the
        // wait.
        assertTrue(AppTestSupport.await(() -> StandInServer.start().lastCall("/car/comment") != null
                && oid.equals(StandInServer.start().lastCall("/car/comment").param("oid"))));
        Call comment = StandInServer.start().lastCall("/car/comment");
        assertEquals("5", comment.param("level"));
        assertEquals("Smooth ride", comment.param("content"));
        assertEquals("Excellent", ((TextView) end.findViewById(R.id.oc_evaluate_level_text)).getText().toString());
    }

    @Test
    public void anOrderTheServerWantsPaidInAdvanceOpensThePrepayPageForItsFareAndItsRecharge() throws Exception {
        Application app = LoginTestSupport.signedIn("11987650006");
        // The refusal code is set before sending, so the order request of this test is the one
        // refused with it.
        OrderBaseRoutes.refuseNextOrder(1049);
        sendFromHome(app);
        // the server asks for the trip's fare in advance: the prepay page opens for it
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        assertTrue(AppTestSupport.await(() -> (asked[0] = shadowOf(home).getNextStartedActivityForResult()) != null));
        ActivityController<PrepayActivity> prepay = Robolectric.buildActivity(PrepayActivity.class, asked[0].intent).setup();
        assertTrue(AppTestSupport.await(() -> prepay.get().findViewById(com.didi.sdk.payment.R.id.tv_pay).isShown()));
        TextView price = (TextView) page(GuaranaConfirmFragment.class).getView().findViewById(R.id.gua_estimate_price);
        // The prepay sum, with "R$ " before it, must equal the estimate shown on the confirm page.
        assertEquals(price.getText().toString(), "R$ " + ((TextView) prepay.get().findViewById(com.didi.sdk.payment.R.id.tv_sum)).getText());

        // paid in advance: the recharge goes, and the page closes once the server has it
        prepay.get().findViewById(com.didi.sdk.payment.R.id.tv_pay).performClick();
        assertTrue(AppTestSupport.await(() -> StandInServer.start().lastCall("/web_wallet/external/component/prepay/recharge") != null));
        // The recharge is reported done only after the recharge call was seen; the pause and
        // resume then run the page's resume again after that change, before its finish is awaited.
        PaymentRoutes.setRechargeStatus(1);
        Thread.sleep(300);
        prepay.pause().resume();
        assertTrue(AppTestSupport.await(() -> prepay.get().isFinishing()));
    }

    @Test
    public void anOrderTheServerWantsTheCpfOfOpensItsDialogAndThenTheCpfPage() throws Exception {
        Application app = LoginTestSupport.signedIn("11987650007");
        // The refusal code 20011 must bring the CPF message dialog, found as a dialog fragment
        // whose view shows that text.
        OrderBaseRoutes.refuseNextOrder(20011);
        sendFromHome(app);
        // the server's message; on "continue" the CPF page the car config names
        assertTrue(AppTestSupport.await(() -> home.getSupportFragmentManager().getFragments().stream().anyMatch(shown ->
                shown instanceof AlertDialogFragment && shown.getView() != null && findText(shown.getView(), "Confirm your CPF to ride") != null)));
        LoginTestSupport.confirmDialog(home);
        Intent asked = shadowOf(home).getNextStartedActivityForResult().intent;
        CPFAuthWebActivity cpf = Robolectric.buildActivity(CPFAuthWebActivity.class, asked).setup().get();
        // The CPF page is built from the intent recorded for a result, and its web view's last
        // loaded URL must contain the CPF page path.
        String url = shadowOf(cpf.getWebView()).getLastLoadedUrl();
        assertTrue(url, url.contains("/cpf-auth/index.html"));
    }

    @Test
    public void cancellingWhileWaitingForADriverCancelsTheOrderAndGoesBackToTheConfirmPage() throws Exception {
        Application app = LoginTestSupport.signedIn("11987650002");
        // A dispatch delay of 1000, against the 2 that leave restores, keeps the order without a
        // driver while the test cancels it.
        OrderBaseRoutes.setDispatchAfter(1000);
        orderFromHome(app);
        String oid = DDTravelOrderStore.getOrder().oid;
        // the waiting notification names the order's car type
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(AppTestSupport.await(() -> !shadowOf(notifications).getAllNotifications().isEmpty()));
        // The first posted notification's title is read from its extras.
        assertEquals("Ride: finding you a driver", shadowOf(notifications).getAllNotifications().get(0)
                .extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        ((View) findText(page(WaitRspFragment.class).getView(), "Cancel trip").getParent()).performClick();
        // asked whether to wait on: no
        LoginTestSupport.tapDialog(home, com.didi.passenger.sdk.R.id.core_alert_negative);
        assertTrue(AppTestSupport.await(() -> page(WaitRspFragment.class) == null));
        assertNotNull(page(GuaranaConfirmFragment.class));
        assertEquals(6, OrderBaseRoutes.statusOf(oid));
    }

    @Test
    public void cancellingAfterTheDriverAcceptedOpensTheConfiguredCancelPageAndThenTheCancelledTrip() throws Exception {
        Application app = LoginTestSupport.signedIn("11987650003");
        orderFromHome(app);
        assertTrue(AppTestSupport.await(() -> page(OnServiceFragment.class) != null));
        String oid = DDTravelOrderStore.getOrder().oid;

        // the trip's panel opens the cancel page the car config names, for this trip and its car type
        ((View) findText(page(OnServiceFragment.class).getView(), "Cancel").getParent()).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        ActivityController<CancelTripConfirmWebActivity> cancel =
                Robolectric.buildActivity(CancelTripConfirmWebActivity.class, asked.intent).setup();
        String url = shadowOf(cancel.get().getWebView()).getLastLoadedUrl();
        // The URL must have the cancel page prefix and carry this trip's oid and car level 316 as
        // query parameters.
        assertTrue(url, url.startsWith("https://api.rides.example/gulfstream/api/v1/webapp/pGetCancelTripPage?lang="));
        assertTrue(url, url.contains("&oid=" + oid + "&") && url.contains("&car_level=316&"));

        // the page cancels the trip on the server (under Robolectric it runs no script: the test
        // sends its request) and is left; the trip's page learns it and shows the cancelled trip
        HttpURLConnection post = (HttpURLConnection) new URL(StandInServer.start().url() + "/order/cancelTrip").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(("oid=" + oid + "&token=" + LoginStore.getToken()).getBytes("UTF-8"));
        assertEquals(200, post.getResponseCode());
        post.disconnect();
        cancel.get().onBackPressed();
        // The cancel page's result code and intent are fed back to the home, as the system would
        // on its finish.
        shadowOf(home).receiveResult(asked.intent, shadowOf(cancel.get()).getResultCode(), shadowOf(cancel.get()).getResultIntent());
        assertTrue(AppTestSupport.await(() -> page(CancelServiceFragment.class) != null));
        assertEquals(6, OrderBaseRoutes.statusOf(oid));
    }

    @Test
    public void aRestartedAppRecoversTheRunningTripOnItsPage() throws Exception {
        Application app = LoginTestSupport.signedIn("11987650004");
        orderFromHome(app);
        assertTrue(AppTestSupport.await(() -> page(OnServiceFragment.class) != null));
        String oid = DDTravelOrderStore.getOrder().oid;
        running = oid;

        // the app ends, and what it kept in memory goes with it
        controller.pause().stop().destroy();
        // Outstanding answers settle before the in-memory order, form and recovery state are
        // cleared, so that a late answer cannot refill them.
        LoginTestSupport.settle();
        DDTravelOrderStore.setOrder(null);
        FormStore.getInstance().reset();
        RecoverStore.getInstance().setIsRecoverSuccess(false);
        // A new main activity stands for the restarted app; only the server still knows the
        // running order.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        home = controller.get();

        // the started home asks about the running order: the passenger goes back to it
        assertTrue(AppTestSupport.await(() -> RecoverDialogManager.getInstance().isDialogShowing()));
        // The positive button accepts recovery; the trip page must then show the same oid and
        // driver.
        LoginTestSupport.tapDialog(home, com.didi.passenger.sdk.R.id.core_alert_positive);
        assertTrue(AppTestSupport.await(() -> page(OnServiceFragment.class) != null));
        assertEquals(oid, DDTravelOrderStore.getOrder().oid);
        assertNotNull(findText(page(OnServiceFragment.class).getView(), "Stand-in Driver"));
    }

    @Test
    public void theTripsBottomBarFoldedAndOpenedAgainFadesOutTheDriverBarItLeaves() throws Exception {
        orderFromHome(LoginTestSupport.signedIn("11987650008"));
        assertTrue(AppTestSupport.await(() -> page(OnServiceFragment.class) != null));
        running = DDTravelOrderStore.getOrder().oid;
        // Each second of clock lets pending animations and posted layout work finish before alpha
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View bar = page(OnServiceFragment.class).getView().findViewById(R.id.on_service_driver_view_id);

        // the bottom bar folds: the full driver bar ends faded out, as under the small one
        EventBus2.getInstance().publish("on_service", "event_collapse_bottom_bar");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the fold, the full driver bar's alpha must end at exactly 0.
        assertEquals(0f, bar.findViewById(R.id.gua_driver_expand_layout).getAlpha(), 0f);
        // it opens again: the small one ends faded out
        EventBus2.getInstance().publish("on_service", "event_expand_bottom_bar");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, bar.findViewById(R.id.gua_driver_coll_layout).getAlpha(), 0f);
    }

    @Test
    public void theTripsDriverBarHiddenWhileTheOrderHasNoDriverShowsAgainForTheNextDriver() throws Exception {
        orderFromHome(LoginTestSupport.signedIn("11987650009"));
        assertTrue(AppTestSupport.await(() -> page(OnServiceFragment.class) != null));
        running = DDTravelOrderStore.getOrder().oid;
        View bar = page(OnServiceFragment.class).getView().findViewById(R.id.on_service_driver_view_id);

        // the order loses its driver: the bar hides
        DriverModel driver = DDTravelOrderStore.getOrder().carDriver;
        // The driver is held aside and cleared on the stored order, then put back, so the same
        // driver shows again.
        DDTravelOrderStore.getOrder().carDriver = null;
        EventBus2.getInstance().publish("driver_bar_event_update_driver");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, bar.getVisibility());
        // a driver comes again: the bar shows him
        DDTravelOrderStore.getOrder().carDriver = driver;
        EventBus2.getInstance().publish("driver_bar_event_update_driver");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertNotNull(findText(bar, "Stand-in Driver"));
    }

    @Test
    public void theTripsDriverBarFoldedAndOpenedAgainWithoutAnimationGetsItsFullHeightBack() throws Exception {
        orderFromHome(LoginTestSupport.signedIn("11987650010"));
        assertTrue(AppTestSupport.await(() -> page(OnServiceFragment.class) != null));
        running = DDTravelOrderStore.getOrder().oid;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View full = page(OnServiceFragment.class).getView().findViewById(R.id.gua_driver_expand_layout);

        // folded at once, the full driver bar shrinks to the small one's height
        EventBus2.getInstance().publish("event_collapse", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ScreenUtil.dip2px(home, 95), full.getLayoutParams().height);
        // opened again at once: it has its full height back, as after the animated opening
        EventBus2.getInstance().publish("event_expand", false);
        shadowOf(Looper.getMainLooper()).idle();
        // Heights are compared in pixels for this screen: 95 dp folded and 160 dp open, through
        // dip2px.
        assertEquals(ScreenUtil.dip2px(home, 160), full.getLayoutParams().height);
    }

    @Test
    public void aTipInTheTripsBannerShowsAgainWhenThePassengerComesBackToTheApp() throws Exception {
        orderFromHome(LoginTestSupport.signedIn("11987650011"));
        assertTrue(AppTestSupport.await(() -> page(OnServiceFragment.class) != null));
        running = DDTravelOrderStore.getOrder().oid;
        BannerContainerView banner = (BannerContainerView) page(OnServiceFragment.class).getView()
                .findViewById(R.id.on_service_banner_view_id);

        // a message about the trip brings its tip into the banner, open
        EventBus2.getInstance().publish("event_common_message_received",
                new NextCommonPushMsg(0, "{\"msg\":\"Your driver is two blocks away\"}"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(findText(banner, "Your driver is two blocks away"));
        // A drawer that is not visible means the banner is open, not folded under its handle.
        assertFalse(banner.isDrawerVisible());
        // the passenger leaves the app and comes back: the banner is open again, not folded
        // under its handle
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After leaving and coming back, the drawer must still not be visible.
        assertFalse(banner.isDrawerVisible());
    }

    @Test
    @Config(qualifiers = "w180dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onANarrowScreenTheFormsMoreOptionsPickTheAccessibleCar() throws Exception {
        confirmPage(LoginTestSupport.signedIn("11987650005"));
        // the ride's car type comes accessible (the shipped accessible-car setting): its options
        // don't fit, "more" lists them all
        View confirm = page(GuaranaConfirmFragment.class).getView();
        assertTrue(AppTestSupport.await(() -> findText(confirm, "More") != null));
        findText(confirm, "More").performClick();
        Intent asked = shadowOf(home).getNextStartedActivityForResult().intent;
        SceneMoreActivity list = Robolectric.buildActivity(SceneMoreActivity.class, asked).setup().get();
        GridView grid = (GridView) list.findViewById(R.id.oc_form_scene_more_contents);
        // Position 1 of the more-options grid must be the accessible car, and the same position is
        // clicked.
        assertEquals("Accessible car", ((TextView) grid.getAdapter().getView(1, null, grid)
                .findViewById(R.id.oc_form_scene_more_item_txt)).getText().toString());
        shadowOf(grid).performItemClick(1);

        // the pick comes back to the form: the accessible car's scene, on the "more" tab
        shadowOf(home).receiveResult(asked, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        SceneView.SceneItem scene = FormStore.getInstance().getParamOrNull(FormOptionPresenter.STORE_KEY_SCENE);
        // The form store must now hold the scene with key 1004, and "More" must be the selected
        // tab.
        assertEquals(1004, scene.sceneKey);
        assertTrue(findText(confirm, "More").isSelected());
    }

    /**
     * Signed in, from the home with a GPS fix in São Paulo: a destination is picked; the confirm
     * page follows.
     */
    private Address confirmPage(Application app) throws Exception {
        // The location service is reset before the home is built, so the home's location
        // singletons bind to this test's Application.
        ShadowLocationManager gps = Locations.freshLocationService(app);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        home = controller.get();
        // the system starts the order SDK's service the Application asked for
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (DiDiTravelService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(DiDiTravelService.class, started).create();
            }
        }
        // The GPS fix is fed only after the home exists, and the home fragment is awaited after
        // it.
        gps.simulateLocation(Locations.gps(-23.5505, -46.6333, 10f));
        assertTrue(AppTestSupport.await(() -> page(GuaranaHomeFragment.class) != null));
        LoginTestSupport.settle();

        page(GuaranaHomeFragment.class).getView().findViewById(R.id.oc_home_destination_tv).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        AddressActivity picker = Robolectric.buildActivity(AddressActivity.class, asked.intent).setup().get();
        ListView list = (ListView) picker.findViewById(com.didi.sdk.address.R.id.list_content);
        // Typing waits until the picker's first load has hidden its progress view.
        assertTrue(AppTestSupport.await(() -> picker.findViewById(com.didi.sdk.address.R.id.layout_progress).getVisibility() == View.GONE));
        ((EditText) picker.findViewById(com.didi.sdk.address.R.id.edit_search_address)).setText("paulista");
        // The wait also checks the first result's name, so earlier results do not satisfy it.
        assertTrue(AppTestSupport.await(() -> places(list).getCount() > 0 && "Paulista".equals(places(list).getItem(0).getDisplayName())));
        // The destination is kept before the click, for sendFromHome's distance and price check.
        Address destination = places(list).getItem(0);
        places(list).getView(0, null, list).performClick();
        shadowOf(home).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(AppTestSupport.await(() -> page(GuaranaConfirmFragment.class) != null));
        return destination;
    }

    /** The order is sent from the home; the waiting page follows. */
    private void orderFromHome(Application app) throws Exception {
        sendFromHome(app);
        assertTrue(AppTestSupport.await(() -> page(WaitRspFragment.class) != null));
        Call created = StandInServer.start().lastCall("/order/create");
        // The created order must carry business id 316 and payments type 1024, the same type the
        // estimate call carries after cash is chosen.
        assertEquals("316", created.param("business_id"));
        assertEquals("1024", created.param("payments_type"));
    }

    /**
     * From the confirm page, which shows the price of that trip and opens its detail, a pay way is
     * chosen on its page and the order is sent.
     */
    private void sendFromHome(Application app) throws Exception {
        Address destination = confirmPage(app);
        // the price of that trip (5.00 and 2.00 a km of the straight way) and its detail
        View confirm = page(GuaranaConfirmFragment.class).getView();
        ViewGroup prices = (ViewGroup) confirm.findViewById(R.id.gua_estimate_price_group);
        TextView price = (TextView) prices.getChildAt(0).findViewById(R.id.gua_estimate_price);
        assertTrue(AppTestSupport.await(() -> price.isShown()));
        // With the straight distance in km, the expected price is 5 + 2*km, rounded to cents. For
        // 2.3456 km that is 9.6912, then 969 cents, shown as "R$ 9.69" with a dot through
        // Locale.US.
        double km = distanceKm(-23.5505, -46.6333, destination.getLatitude(), destination.getLongitude());
        assertEquals(String.format(Locale.US, "R$ %.2f", Math.round((5 + 2 * km) * 100) / 100.0), price.getText().toString());
        prices.getChildAt(0).performClick();
        // Clicking the first price item must start the price detail activity.
        assertEquals(GuaEstimatePriceActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // sending with no pay way chosen opens the pay way page: cash, then the order is sent
        confirm.findViewById(R.id.oc_form_send_btn).performClick();
        ShadowActivity.IntentForResult payWays = shadowOf(home).getNextStartedActivityForResult();
        FragmentActivity payWay = Robolectric.buildActivity(GuaFormPayWayActivity.class, payWays.intent).setup().get();
        ((View) findText(payWay.getWindow().getDecorView(), "Cash").getParent()).performClick();
        payWay.findViewById(R.id.common_title_bar_right_tv).performClick();
        // the offer of a card with a coupon, shown once: no
        shadowOf(Looper.getMainLooper()).idle();
        if (!payWay.isFinishing()) {
            LoginTestSupport.tapDialog(payWay, com.didi.passenger.sdk.R.id.core_alert_negative);
        }
        assertTrue(payWay.isFinishing());
        shadowOf(home).receiveResult(payWays.intent, shadowOf(payWay).getResultCode(), shadowOf(payWay).getResultIntent());
        // The form must send a new estimate with payments type 1024 before send is pressed again.
        assertTrue(AppTestSupport.await(() -> "1024".equals(StandInServer.start().lastCall("/order/estimate").param("payments_type"))));
        LoginTestSupport.settle();
        confirm.findViewById(R.id.oc_form_send_btn).performClick();
        // the pick-up point is confirmed, and the order goes
        assertTrue(AppTestSupport.await(() -> findText(confirm, "Road near -23.55050, -46.63330") != null));
        confirm.findViewById(R.id.oc_form_send_btn).performClick();
    }

    /**
     * Returns the first attached fragment of the type that has a view, or null; a fragment of the
     * type without a view is skipped.
     */
    private Fragment page(Class<?> type) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return fragment;
            }
        }
        return null;
    }

    private static AddressAdapter places(ListView list) {
        // The list has header or footer views, so its adapter is a HeaderViewListAdapter wrapping
        // the address adapter.
        return (AddressAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Depth-first search in child order for a TextView whose whole text equals the given text;
     * returns the first match or null.
     */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts the view draws. */
    private static String drawn(View view) {
        // The view draws into a 480x200 bitmap; the shadow canvas records each drawn text, and
        // these are joined with single spaces. For example "Sedan" then "ABC1D23" gives "Sedan
        // ABC1D23".
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 200, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            texts.append(' ').append(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        return texts.toString().trim();
    }

    /**
     * Haversine distance on a sphere of radius 6371 km. A 0.01 degree change in latitude alone
     * gives about 6371 * 0.0001745, roughly 1.11 km.
     */
    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }
}
