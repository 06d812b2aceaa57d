/*
 * Checks the detail pages that a signed channel's card opens from the sign list: making WeChat the
 * default way, cancelling a bank card directly and after a failed first attempt, showing the
 * Brazil card details, and opening the rules pages. openFromList marks the channel signed, opens
 * the list, waits for its six cards, taps one and builds the started activity from the exact
 * intent the list sent. dialog() returns the last AlertDialogFragment currently attached to a
 * page. The server is reset before each test, and the pay callback is unregistered after each one.
 */
package com.didi.sdk.pay.sign;

import static com.didi.one.login.LoginTestSupport.waitFor;
import static com.didi.sdk.payment.PaymentTestSupport.awaitNewCall;
import static com.didi.sdk.payment.PaymentTestSupport.lastCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.one.login.LoginTestSupport;
import com.didi.sdk.pay.DIDIPay;
import com.didi.sdk.payment.PaymentTestSupport;
import com.didi.sdk.payment.R;
import com.didi.sdk.view.SwitchBar;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.sdk.webview.BaseWebView;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;
import com.didichuxing.foundation.net.ServerOverride;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.Call;
import standin.StandInServer;
import standin.routes.PaymentRoutes;

/**
 * The detail pages of signed pay ways, opened from their cards on the sign list.
 */
@RunWith(RobolectricTestRunner.class)
public class SignPagesFromListTest {

    @Before
    public void setUp() {
        PaymentTestSupport.resetServer();
    }

    @After
    public void tearDown() {
        // DIDIPay.getInstance() hands out a shared instance, so a callback a page registered on it
        // would otherwise outlive this test.
        DIDIPay.getInstance().unRegisterPayCallback();
    }

    /** Signs the channel on the server, taps its card on the list and opens the page it starts. */
    private <T extends Activity> T openFromList(int channel, Class<T> page) throws Exception {
        // Signed before the list opens, so the tap starts the detail page instead of sending a
        // sign request as it does for an unsigned card.
        PaymentRoutes.setSigned("", channel, true);
        SignListActivity list = Robolectric.buildActivity(SignListActivity.class).setup().get();
        final LinearLayout cards = (LinearLayout) list.findViewById(R.id.container);
        waitFor(() -> cards.getChildCount() == 6);
        list.findViewById(channel).findViewById(R.id.root).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        // Fails early if the card started a different page than the one the caller is about to
        // build.
        assertEquals(page.getName(), open.getComponent().getClassName());
        // Building from the list's own intent carries over whatever extras the list put on it, as
        // the page would receive them in the app.
        T detail = Robolectric.buildActivity(page, open).setup().get();
        final SwitchBar sign = (SwitchBar) detail.findViewById(R.id.btnPayNoPwd);
        // Returns only once the switch shows the signed state, so callers act on a page that has
        // loaded.
        waitFor(sign::getChecked);
        return detail;
    }

    /**
     * Returns null when no dialog is attached, and the last one when several are. The retry test
     * relies on a new instance appearing to tell the second dialog from the first.
     */
    private static AlertDialogFragment dialog(FragmentActivity page) {
        AlertDialogFragment found = null;
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AlertDialogFragment) {
                found = (AlertDialogFragment) fragment;
            }
        }
        return found;
    }

    @Test
    public void weChatsPageMakesItTheDefaultWay() throws Exception {
        SignWechatActivity page = openFromList(133, SignWechatActivity.class);
        final Button save = (Button) page.findViewById(R.id.btn_save_default);
        Call before = lastCall("/web_wallet/passenger/setDefaultChannel");
        save.performClick();
        assertEquals("133", awaitNewCall("/web_wallet/passenger/setDefaultChannel", before).param("channel_id"));
        // Polled because the save button is disabled only after the setDefaultChannel reply
        // arrives.
        waitFor(() -> !save.isEnabled());
    }

    @Test
    public void bankPagesCardSwitchCancelsTheCard() throws Exception {
        SignBankActivity page = openFromList(136, SignBankActivity.class);
        // The bank page cancels through its card switch, switch_one_net, rather than btnPayNoPwd.
        // The tap first asks for confirmation with the card-cancel message.
        page.findViewById(R.id.switch_one_net).performClick();
        LoginTestSupport.settle();
        AlertDialogFragment confirm = dialog(page);
        TextView message = (TextView) confirm.getView().findViewById(com.didi.passenger.sdk.R.id.core_alert_message);
        assertEquals(page.getString(R.string.one_payment_sign_bank_card_cancel), message.getText().toString());
        Call before = lastCall("/web_wallet/passenger/withholdCancel");
        confirm.getView().findViewById(com.didi.passenger.sdk.R.id.core_alert_positive).performClick();
        Call cancel = awaitNewCall("/web_wallet/passenger/withholdCancel", before);
        assertEquals("136", cancel.param("channel_id"));
        // The retry test below expects the same channel_id and action_type as this direct cancel.
        assertEquals("2", cancel.param("action_type"));
    }

    @Test
    public void bankPagesCardCancelRetriedAfterAFailureCancelsTheCard() throws Exception {
        final SignBankActivity page = openFromList(136, SignBankActivity.class);
        page.findViewById(R.id.switch_one_net).performClick();
        LoginTestSupport.settle();
        final AlertDialogFragment confirm = dialog(page);
        // the first cancel finds no server
        System.setProperty(ServerOverride.PROPERTY, "http://127.0.0.1:1");
        try {
            confirm.getView().findViewById(com.didi.passenger.sdk.R.id.core_alert_positive).performClick();
            // The wait needs a dialog other than the confirmation, with its view already created,
            // because its message is read next.
            waitFor(() -> dialog(page) != null && dialog(page) != confirm && dialog(page).getView() != null);
        } finally {
            // Placed in finally so that a timed-out wait still leaves a working server for later
            // tests.
            StandInServer.start();
        }
        AlertDialogFragment retry = dialog(page);
        TextView message = (TextView) retry.getView().findViewById(com.didi.passenger.sdk.R.id.core_alert_message);
        // After a failed cancel the dialog shows the cancel-fail text, and its positive button
        // sends the cancel again.
        assertEquals(page.getString(R.string.one_payment_pay_cancel_sign_fail), message.getText().toString());
        Call before = lastCall("/web_wallet/passenger/withholdCancel");
        retry.getView().findViewById(com.didi.passenger.sdk.R.id.core_alert_positive).performClick();
        Call cancel = awaitNewCall("/web_wallet/passenger/withholdCancel", before);
        assertEquals("136", cancel.param("channel_id"));
        assertEquals("2", cancel.param("action_type"));
    }

    @Test
    public void creditCardsPageShowsTheSignedCard() throws Exception {
        CreditCartDetailBrazilActivity page = openFromList(150, CreditCartDetailBrazilActivity.class);
        // The test sets no card data itself, so these values reach the page either through the
        // list's intent or from the page's own request to the server for channel 150.
        assertEquals("**** 1111", ((TextView) page.findViewById(R.id.tv_card_number)).getText().toString());
        assertEquals("CARD HOLDER", ((TextView) page.findViewById(R.id.tv_holder_name)).getText().toString());
        assertEquals("12/30", ((TextView) page.findViewById(R.id.tv_expired_date)).getText().toString());
    }

    @Test
    public void payPalsPageOpensPayPalsRules() throws Exception {
        PaypalDetailActivity page = openFromList(152, PaypalDetailActivity.class);
        page.findViewById(R.id.rl_info).performClick();
        // rl_info opens a plain WebActivity for a result. The URL in its model serves as the
        // failure message if type=paypal is missing.
        ShadowActivity.IntentForResult open = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(WebActivity.class.getName(), open.intent.getComponent().getClassName());
        WebViewModel model = (WebViewModel) open.intent.getSerializableExtra(WebActivity.KEY_WEB_VIEW_MODEL);
        assertTrue(model.url, model.url.contains("type=paypal"));
    }

    @Test
    public void signIntroLoadsTheRulesPageAndAnswersItWasShown() throws Exception {
        SignWechatActivity page = openFromList(133, SignWechatActivity.class);
        page.findViewById(R.id.rl_info).performClick();
        ShadowActivity.IntentForResult open = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(SignIntroActivity.class.getName(), open.intent.getComponent().getClassName());
        // Built from the started intent, so the intro page loads that intent's url extra.
        SignIntroActivity intro = Robolectric.buildActivity(SignIntroActivity.class, open.intent).setup().get();
        BaseWebView web = (BaseWebView) intro.findViewById(com.didi.product.br.R.id.web_view);
        String loaded = shadowOf(web).getLastLoadedUrl();
        // The loaded address is the url extra with query parameters appended, the first of which
        // is lat.
        assertTrue(loaded, loaded.startsWith(open.intent.getStringExtra("url") + "?lat="));
        // The intro page sets result code 2 as soon as it is set up, before any user action.
        assertEquals(2, shadowOf(intro).getResultCode());
    }
}
