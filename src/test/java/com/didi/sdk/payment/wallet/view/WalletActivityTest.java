/*
 * Checks the wallet screen, reached both from the payment component and from the home's side bar,
 * and the pages its rows open. Balance opens a web page, the no-password row opens the sign list
 * through a link, and the Balance page's script bridge opens the pay page. The helper
 * onePayFromTheBalancePage signs a passenger in, makes two orders and walks from the home to the
 * pay page. It leaves the web page, the pending request and the pay controller in fields for the
 * two pay tests. leave() destroys the home and signs out after every test.
 */
package com.didi.sdk.payment.wallet.view;

import static com.didi.one.login.LoginTestSupport.waitFor;
import static com.didi.sdk.payment.PaymentTestSupport.awaitNewCall;
import static com.didi.sdk.payment.PaymentTestSupport.lastCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.didi.one.login.LoginTestSupport;
import com.didi.one.login.store.LoginStore;
import com.didi.onehybrid.jsbridge.WebViewJavascriptBridge;

import com.didi.sdk.app.AppTestSupport;
import com.didi.sdk.app.HomeNavDrawerFragment;
import com.didi.sdk.app.MainActivity;
import com.didi.sdk.app.SchemeDispatcher;
import com.didi.sdk.component.protocol.ComponentLoadUtil;
import com.didi.sdk.pay.IPaymentComponent;
import com.didi.sdk.pay.sign.SignListActivity;
import com.didi.sdk.payment.PaymentTestSupport;
import com.didi.sdk.payment.R;
import com.didi.sdk.payment.view.PaymentActivity;
import com.didi.sdk.payment.view.select.CouponListActivity;
import com.didi.sdk.payment.wallet.entity.WalletItemInfo;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import standin.Call;
import standin.TestOrders;
import standin.routes.PaymentRoutes;

@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {

    /**
     * Home of the onePay tests, torn down in leave(). The no-password test uses its own local
     * controller and destroys it itself.
     */
    private ActivityController<MainActivity> controller;
    /**
     * The second of the two orders made; onePay names it.
     */
    private String oid;
    /**
     * The Balance web page that started the pay page and later receives its result.
     */
    private WebActivity balance;
    /**
     * The start-for-result made by the bridge, kept so the result can be routed back under the
     * same intent.
     */
    private ShadowActivity.IntentForResult asked;
    private ActivityController<PaymentActivity> pay;

    @Before
    public void noEarlierTap() throws Exception {
        AppTestSupport.noEarlierTap();
    }

    @After
    public void leave() throws Exception {
        // Only onePayFromTheBalancePage sets this field; the other tests leave it null.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Ensures the next test starts with no passenger signed in.
        LoginTestSupport.signedOut();
    }

    @Test
    public void showsTheWalletAndOpensAnEntrysPage() throws Exception {
        PaymentTestSupport.resetServer();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // as the side bar's wallet entry opens it
        ComponentLoadUtil.getComponent(IPaymentComponent.class).handleWalletPage(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The intent must resolve through the manifest, not only by naming a class.
        assertNotNull(host.getPackageManager().resolveActivity(intent, 0));

        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, intent).setup().get();
        final ListView list = (ListView) wallet.findViewById(R.id.wallet_list);
        // More than two rows means the server's entries have arrived.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        // a spacer row, then the first group's entries
        WalletItemInfo balance = (WalletItemInfo) list.getAdapter().getItem(1);
        assertEquals("Balance", balance.name);

        // Row 1 is Balance, because row 0 is the spacer.
        list.performItemClick(null, 1, 1);
        Intent web = shadowOf(wallet).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        WebViewModel model = (WebViewModel) web.getSerializableExtra(WebActivity.KEY_WEB_VIEW_MODEL);
        // WebActivity gets the entry's URL inside the serialized WebViewModel extra.
        assertEquals("https://pay.example/web_wallet/balance", model.url);
    }

    /** The wallet the side bar of the started app's home opens, its entries shown. */
    private static WalletActivity walletOfTheSideBar(MainActivity home) throws Exception {
        // Opens the drawer with the title bar's left button, the way a user would.
        home.findViewById(com.didi.passenger.sdk.R.id.title_bar_img_btn_left).performClick();
        HomeNavDrawerFragment drawer = (HomeNavDrawerFragment) home.getSupportFragmentManager()
                .findFragmentById(com.didi.passenger.sdk.R.id.navigation_drawer);
        // the drawer slides open, its entries come, as the screen is drawn
        AppTestSupport.drawFrames(home);
        final ListView entries = (ListView) drawer.getView().findViewById(com.didi.passenger.sdk.R.id.listView);
        // The drawer's rows arrive asynchronously. A second round of frames lays out row views so
        // getChildAt(1), the wallet entry, exists.
        waitFor(() -> entries.getAdapter().getCount() > 1);
        AppTestSupport.drawFrames(home);
        entries.getChildAt(1).performClick();
        // The home only fires an intent; the wallet activity is built from it here.
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) wallet.findViewById(R.id.wallet_list);
        // More than four rows ensures that the no-password row at position 4 exists.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 4);
        return wallet;
    }

    @Test
    public void theNoPasswordRowOfTheSideBarsWalletOpensThePayWays() throws Exception {
        PaymentTestSupport.resetServer();
        // This local variable hides the field, so leave() skips it and the finally block destroys
        // this home.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            final MainActivity home = controller.get();
            WalletActivity wallet = walletOfTheSideBar(home);
            ListView list = (ListView) wallet.findViewById(R.id.wallet_list);
            // a spacer row, the first group's two entries, a spacer, then the no-password row
            assertEquals("Payment without password", ((WalletItemInfo) list.getAdapter().getItem(4)).name);
            list.performItemClick(null, 4, 4);

            // The row fires a link that the manifest resolves to SchemeDispatcher, and the
            // dispatcher is created by hand.
            Intent link = shadowOf(wallet).getNextStartedActivity();
            assertEquals(SchemeDispatcher.class.getName(), wallet.getPackageManager().resolveActivity(link, 0).activityInfo.name);
            Robolectric.buildActivity(SchemeDispatcher.class, link).create();
            // Runs the dispatcher's posted work, which starts the sign list read from the home's
            // shadow.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(SignListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * A signed-in passenger with two unpaid trips (a phone no other test orders with: the orders
     * stay the passenger's): the wallet of the side bar of the started app's home counts their
     * coupons; its Balance page's onePay names the second, and the pay page opens with that
     * order's bill.
     */
    private void onePayFromTheBalancePage(String phone) throws Exception {
        PaymentTestSupport.resetServer();
        // Each caller uses a phone no other test uses, so both orders stay this passenger's.
        LoginTestSupport.signedIn(phone);
        // This first order only gives the passenger a second unpaid trip; its id is not kept.
        TestOrders.make(LoginStore.getToken(), "Home", "Work");
        oid = TestOrders.make(LoginStore.getToken(), "Work", "Home");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        WalletActivity wallet = walletOfTheSideBar(controller.get());
        ListView list = (ListView) wallet.findViewById(R.id.wallet_list);
        // Row 2, the first group's second entry, shows 4 for this passenger.
        assertEquals("4", ((WalletItemInfo) list.getAdapter().getItem(2)).value);
        list.performItemClick(null, 1, 1);
        // Builds the Balance web page from the intent the wallet fired for row 1.
        balance = Robolectric.buildActivity(WebActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();

        ((WebViewJavascriptBridge) shadowOf(balance.getWebView()).getJavascriptInterface(WebViewJavascriptBridge.INTERFACE_NAME))
                .invoke("{\"module\":\"PayModule\",\"method\":\"onePay\",\"arguments\":[{\"orderId\":\"" + oid
                        + "\",\"token\":\"" + LoginStore.getToken() + "\",\"callback\":\"paid\"}],\"id\":1}");
        // After the bridge is called the way the page's script would call it, idling the main
        // looper runs onePay, which starts the pay page for a result.
        ShadowLooper.idleMainLooper();
        asked = shadowOf(balance).getNextStartedActivityForResult();
        // Built from a copy of the requested intent; the original stays in asked for
        // receiveResult.
        pay = Robolectric.buildActivity(PaymentActivity.class, new Intent(asked.intent)).setup();
        final TextView total = (TextView) pay.get().findViewById(R.id.total_pay);
        // Any non-empty total means the bill has loaded.
        waitFor(() -> !total.getText().toString().isEmpty());
        // The bill fetched must be for the order onePay named, not the first one made.
        assertEquals(oid, new JSONObject(lastCall("/ddpay/payMain").param("order")).getString("orderId"));
    }

    @Test
    public void theBalancePagesOnePayPaysTheBillOfTheOrderItNamesAndTellsThePage() throws Exception {
        onePayFromTheBalancePage("11987650031");
        // paid with Alipay (which answers cancelled): back on the page it asks the server, which has it
        PaymentRoutes.setPayResult(oid, 1);
        // Snapshot taken so awaitNewCall waits for this tap's own pay request.
        Call before = lastCall("/ddpay/createPay");
        pay.get().findViewById(R.id.btn_pay).performClick();
        awaitNewCall("/ddpay/createPay", before);
        Thread.sleep(300);
        // Resuming makes the page query. The server now reports the order paid, so the page
        // finishes on its own.
        pay.pause().resume();
        waitFor(pay.get()::isFinishing);
        // Hands the pay page's result code and intent to the web page under the original request.
        shadowOf(balance).receiveResult(asked.intent, shadowOf(pay.get()).getResultCode(), shadowOf(pay.get()).getResultIntent());
        // The web page answers the script by loading a javascript: URL that calls the named
        // callback with a JSON object.
        String told = shadowOf(balance.getWebView()).getLastLoadedUrl();
        assertTrue(told, told.startsWith("javascript:paid({"));
        // Stripping "javascript:paid(" and the closing parenthesis leaves the JSON, whose code
        // must be 1.
        JSONObject result = new JSONObject(told.substring("javascript:paid(".length(), told.length() - 1));
        assertEquals(told, 1, result.optInt("code"));
    }

    @Test
    public void thePayPagesTotalFollowsTheCouponChosen() throws Exception {
        onePayFromTheBalancePage("11987650032");
        TextView total = (TextView) pay.get().findViewById(R.id.total_pay);
        // The total before any choice, with the trip's coupon already taken off.
        String lessTheTripsCoupon = total.getText().toString();
        // the coupon row (after the total and its fare line) opens the coupons: "10% off" takes
        // a tenth off too
        shadowOf((ListView) pay.get().findViewById(R.id.main_list)).performItemClick(2);
        // The coupon row starts the coupon list for a result, and the list is built from a copy of
        // that intent.
        ShadowActivity.IntentForResult coupons = shadowOf(pay.get()).getNextStartedActivityForResult();
        CouponListActivity list = Robolectric.buildActivity(CouponListActivity.class, new Intent(coupons.intent)).setup().get();
        waitFor(() -> list.getListView().getAdapter() != null && list.getListView().getAdapter().getCount() == 3);
        // Position 2 is the server's second coupon, c2; position 0 is the no-coupon row.
        shadowOf(list.getListView()).performItemClick(2);
        Call before = lastCall("/ddpay/payCalc");
        // Delivering the list's result makes the pay page recalculate through payCalc with the
        // chosen coupon id.
        shadowOf(pay.get()).receiveResult(coupons.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("c2", new JSONObject(awaitNewCall("/ddpay/payCalc", before).param("calc")).getString("couponId"));
        LoginTestSupport.settle();
        // Once settled, the total matches the earlier one, because both coupons take off the same
        // share.
        assertEquals(lessTheTripsCoupon, total.getText().toString());
    }
}
