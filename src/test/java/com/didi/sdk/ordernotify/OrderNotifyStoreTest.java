package com.didi.sdk.ordernotify;

import static com.didi.one.login.LoginTestSupport.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.didi.one.login.LoginFacade;
import com.didi.one.login.store.LoginListeners;
import com.didi.one.login.store.LoginStore;
import com.didi.passenger.sdk.R;
import com.didi.sdk.app.AppTestSupport;
import com.didi.sdk.app.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;
import standin.routes.AppRoutes;

@RunWith(RobolectricTestRunner.class)
public class OrderNotifyStoreTest {
    private static final String TOKEN = "notify-token";
    private ActivityController<MainActivity> home;

    /**
     * An earlier test's sign-in asked for the order within the store's refresh interval, and its
     * clean-up cleared the ticket only: the app's sign-out resets the interval.
     */
    @Before
    public void signedOut() {
        LoginFacade.loginOut();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void signOut() {
        // The home leaves the app's business and map listeners as it goes.
        if (home != null) {
            home.pause().stop().destroy();
        }
        AppRoutes.setUnfinishedOrder(TOKEN, null, null, 0);
        // Signing out resets the store's refresh interval for the next test.
        LoginFacade.loginOut();
        shadowOf(Looper.getMainLooper()).idle();
        LoginStore.getInstance().clearToken();
    }

    /**
     * The home as the passenger signed in with this order, the notice switched on (the app's start
     * copied the Apollo toggle Entry_BacktoOrder_v5 into the store).
     */
    private View homeNotice(String productType, int state) {
        LoginStore.setToken(TOKEN);
        AppRoutes.setUnfinishedOrder(TOKEN, "order-9", productType, state);
        home = Robolectric.buildActivity(MainActivity.class).setup();
        return home.get().findViewById(R.id.title_bar_order_notify_tip);
    }

    @Test
    public void anUnfinishedOrderShowsTheNoticeOnTheHomeUntilThePassengerSignsOut() throws Exception {
        final View notice = homeNotice("260", 4);
        assertTrue(AppTestSupport.await(() -> notice.getVisibility() == View.VISIBLE));
        assertEquals(TOKEN, StandInServer.start().lastCall("/passenger/orderrecover").param("token"));
        assertTrue(OrderNotifyStore.getInstance().getUncompletedOrderStatus());

        LoginFacade.loginOut();
        assertTrue(AppTestSupport.await(() -> notice.getVisibility() == View.GONE));
        assertFalse(OrderNotifyStore.getInstance().getUncompletedOrderStatus());
    }

    @Test
    public void aPassengerWhoSignsInWithARunningOrderSeesTheNotice() throws Exception {
        home = Robolectric.buildActivity(MainActivity.class).setup();
        final View notice = home.get().findViewById(R.id.title_bar_order_notify_tip);
        // The server knows a running order of the passenger by the ticket the sign-in gives.
        LoginListeners.LoginListener order = new LoginListeners.LoginListener() {
            @Override
            public void onSucc() {
                AppRoutes.setUnfinishedOrder(LoginFacade.getToken(), "order-9", "260", 4);
            }

            @Override
            public void onFail() {
            }
        };
        LoginFacade.addLoginListener(order);
        signedIn("11987654321");
        LoginFacade.removeLoginListener(order);
        assertTrue(AppTestSupport.await(() -> notice.getVisibility() == View.VISIBLE));
        AppRoutes.setUnfinishedOrder(LoginFacade.getToken(), null, null, 0);
    }

    @Test
    public void anOrderStillWaitingForADriverShowsNoNotice() throws Exception {
        // the store still holds an earlier running order: the home asks again as it shows
        OrderNotifyStore.getInstance().updateUncompletedOrderStatus(true);
        View notice = homeNotice("260", 1);
        assertTrue(AppTestSupport.await(() -> !OrderNotifyStore.getInstance().getUncompletedOrderStatus()));
        assertEquals(View.GONE, notice.getVisibility());
    }
}
