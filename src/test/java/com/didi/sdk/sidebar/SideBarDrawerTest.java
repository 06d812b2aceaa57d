package com.didi.sdk.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.didi.passenger.sdk.R;
import com.didi.sdk.app.AppTestSupport;
import com.didi.sdk.app.HomeNavDrawerFragment;
import com.didi.sdk.app.MainActivity;
import com.didi.sdk.payment.wallet.view.WalletActivity;
import com.didi.sdk.sidebar.history.HistoryRecordFragmentImpl;
import com.didi.sdk.sidebar.setting.SettingFragmentImpl;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SideBarDrawerTest {

    private ActivityController<MainActivity> controller;

    /** The home goes, and with it what it told the business switcher to call. */
    @After
    public void leaveTheHome() {
        controller.pause().stop().destroy();
    }

    private static List<String> labels(ListView list) {
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.s_tv_message_name)).getText().toString());
        }
        return labels;
    }

    /** Taps the row (a second apart, so no tap is taken for a double tap) and gives the page on top. */
    private static Fragment tap(MainActivity home, ListView list, int row) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> pages = home.getSupportFragmentManager().getFragments();
        return pages.get(pages.size() - 1);
    }

    @Test
    public void theHomesDrawerListsTheDefaultAndConfiguredEntriesAndEachOpensItsScreen() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity home = controller.get();
        home.findViewById(R.id.title_bar_img_btn_left).performClick();
        AppTestSupport.drawFrames(home);
        HomeNavDrawerFragment drawer = (HomeNavDrawerFragment) home.getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer);
        assertTrue(drawer.isDrawerOpen());

        // The side bar's own entries, then the ones the config server names.
        final ListView list = (ListView) drawer.getView().findViewById(R.id.listView);
        assertTrue(AppTestSupport.await(() -> list.getAdapter().getCount() == 5));
        AppTestSupport.drawFrames(home);
        assertEquals("[My trips, Wallet, Settings, Invite friends, Drive with us]", labels(list).toString());

        // Trips and settings open as pages of the home; the wallet is the payment module's screen.
        assertTrue(tap(home, list, 0) instanceof HistoryRecordFragmentImpl);
        home.popBackStack();
        tap(home, list, 1);
        Intent wallet = shadowOf(home).getNextStartedActivity();
        assertEquals(WalletActivity.class.getName(),
                home.getPackageManager().resolveActivity(wallet, 0).activityInfo.name);
        assertTrue(tap(home, list, 2) instanceof SettingFragmentImpl);
        home.popBackStack();

        // A configured entry opens its page with the passenger's install id added.
        tap(home, list, 3);
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(((WebViewModel) page.getSerializableExtra("web_view_model")).url
                .startsWith("https://page.example/sidebar/recommend?appsflyer_uid="));
    }
}
