package com.didi.sdk.payment.wallet.view;

import static com.didi.sdk.payment.PaymentTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.didi.sdk.app.AppTestSupport;
import com.didi.sdk.app.HomeNavDrawerFragment;
import com.didi.sdk.app.MainActivity;
import com.didi.sdk.app.SchemeDispatcher;
import com.didi.sdk.component.protocol.ComponentLoadUtil;
import com.didi.sdk.pay.IPaymentComponent;
import com.didi.sdk.pay.sign.SignListActivity;
import com.didi.sdk.payment.PaymentTestSupport;
import com.didi.sdk.payment.R;
import com.didi.sdk.payment.wallet.entity.WalletItemInfo;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {

    @Test
    public void showsTheWalletAndOpensAnEntrysPage() throws Exception {
        PaymentTestSupport.resetServer();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // as the side bar's wallet entry opens it
        ComponentLoadUtil.getComponent(IPaymentComponent.class).handleWalletPage(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(host.getPackageManager().resolveActivity(intent, 0));

        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, intent).setup().get();
        final ListView list = (ListView) wallet.findViewById(R.id.wallet_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        // a spacer row, then the first group's entries
        WalletItemInfo balance = (WalletItemInfo) list.getAdapter().getItem(1);
        assertEquals("Balance", balance.name);

        list.performItemClick(null, 1, 1);
        Intent web = shadowOf(wallet).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        WebViewModel model = (WebViewModel) web.getSerializableExtra(WebActivity.KEY_WEB_VIEW_MODEL);
        assertEquals("https://pay.example/web_wallet/balance", model.url);
    }

    @Test
    public void theNoPasswordRowOfTheSideBarsWalletOpensThePayWays() throws Exception {
        PaymentTestSupport.resetServer();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            final MainActivity home = controller.get();
            home.findViewById(com.didi.passenger.sdk.R.id.title_bar_img_btn_left).performClick();
            HomeNavDrawerFragment drawer = (HomeNavDrawerFragment) home.getSupportFragmentManager()
                    .findFragmentById(com.didi.passenger.sdk.R.id.navigation_drawer);
            // the drawer slides open, its entries come, as the screen is drawn
            AppTestSupport.drawFrames(home);
            final ListView entries = (ListView) drawer.getView().findViewById(com.didi.passenger.sdk.R.id.listView);
            waitFor(() -> entries.getAdapter().getCount() > 1);
            AppTestSupport.drawFrames(home);
            entries.getChildAt(1).performClick();
            WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
            final ListView list = (ListView) wallet.findViewById(R.id.wallet_list);
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 4);
            // a spacer row, the first group's two entries, a spacer, then the no-password row
            assertEquals("Payment without password", ((WalletItemInfo) list.getAdapter().getItem(4)).name);
            list.performItemClick(null, 4, 4);

            Intent link = shadowOf(wallet).getNextStartedActivity();
            assertEquals(SchemeDispatcher.class.getName(), wallet.getPackageManager().resolveActivity(link, 0).activityInfo.name);
            Robolectric.buildActivity(SchemeDispatcher.class, link).create();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(SignListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
