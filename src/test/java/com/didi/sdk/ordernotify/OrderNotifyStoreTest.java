package com.didi.sdk.ordernotify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.didi.one.login.LoginFacade;
import com.didi.one.login.store.LoginStore;
import com.didi.passenger.sdk.R;
import com.didi.sdk.app.AppTestSupport;
import com.didi.sdk.app.MainActivity;
import com.didi.sdk.recover.RecoverStore;

import org.junit.After;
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

    @After
    public void signOut() {
        // The home leaves the app's business and map listeners as it goes.
        if (home != null) {
            home.pause().stop().destroy();
        }
        AppRoutes.setUnfinishedOrder(TOKEN, null, null, 0);
        // Signing out resets the store's refresh interval for the next test.
        LoginFacade.loginOut();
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
        assertEquals(View.GONE, notice.getVisibility());

        // As the side bar does when it closes.
        RecoverStore.getInstance().dispatchConfigEvent();
        assertTrue(AppTestSupport.await(() -> notice.getVisibility() == View.VISIBLE));
        assertEquals(TOKEN, StandInServer.start().lastCall("/passenger/orderrecover").param("token"));
        assertTrue(OrderNotifyStore.getInstance().getUncompletedOrderStatus());

        LoginFacade.loginOut();
        assertTrue(AppTestSupport.await(() -> notice.getVisibility() == View.GONE));
        assertFalse(OrderNotifyStore.getInstance().getUncompletedOrderStatus());
    }

    @Test
    public void anOrderStillWaitingForADriverShowsNoNotice() throws Exception {
        View notice = homeNotice("260", 1);
        OrderNotifyStore.getInstance().updateUncompletedOrderStatus(true);

        RecoverStore.getInstance().dispatchConfigEvent();
        assertTrue(AppTestSupport.await(() -> !OrderNotifyStore.getInstance().getUncompletedOrderStatus()));
        assertEquals(View.GONE, notice.getVisibility());
    }
}
