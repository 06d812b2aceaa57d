/*
 * Opens the sign list against a freshly reset server and checks what a tap on each unsigned
 * channel's card starts. Each test goes through sign(), which taps the card whose view id is the
 * channel number and waits for a withholdSign call carrying that channel_id. sign() then lets the
 * main looper settle, and the test inspects the intent the page started or the dialog it showed.
 * Alipay and QQ get a matching package installed first, while WeChat gets none.
 */
package com.didi.sdk.pay.sign;

import static com.didi.one.login.LoginTestSupport.waitFor;
import static com.didi.sdk.payment.PaymentTestSupport.awaitNewCall;
import static com.didi.sdk.payment.PaymentTestSupport.lastCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.one.login.LoginTestSupport;
import com.didi.sdk.payment.PaymentTestSupport;
import com.didi.sdk.payment.R;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.Call;

@RunWith(RobolectricTestRunner.class)
public class SignListActivityTest {

    /**
     * Opened fresh for each test by openSignList, already holding all six cards. The helper and
     * the assertions read from it.
     */
    private SignListActivity page;

    @Before
    public void openSignList() throws Exception {
        PaymentTestSupport.resetServer();
        page = Robolectric.buildActivity(SignListActivity.class).setup().get();
        final LinearLayout cards = (LinearLayout) page.findViewById(R.id.container);
        // WeChat, Alipay, bank, QQ, card and PayPal
        waitFor(() -> cards.getChildCount() == 6);
    }

    /** Taps the channel's card and returns its sign request. */
    private Call sign(int channel) throws Exception {
        Call before = lastCall("/web_wallet/passenger/withholdSign");
        // Each card view's id equals its channel number, so findViewById(channel) locates the
        // card, and its root child takes the click.
        page.findViewById(channel).findViewById(R.id.root).performClick();
        Call sign = awaitNewCall("/web_wallet/passenger/withholdSign", before);
        assertEquals(String.valueOf(channel), sign.param("channel_id"));
        // Settling after the request lets the page's reaction to the reply, either starting an
        // activity or showing a dialog, run before the caller looks for it.
        LoginTestSupport.settle();
        return sign;
    }

    @Test
    public void signingAlipayOpensAlipaysSignPage() throws Exception {
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(page.getPackageManager()).installPackage(alipay);
        sign(134);
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The page opened is the server's sign page for channel 134, handed to an external viewer
        // rather than an in-app page.
        assertEquals("https://pay.example/web_wallet/sign/134", open.getDataString());
    }

    @Test
    public void signingTheBankPostsItsSignPageForAResult() throws Exception {
        sign(136);
        // Unlike the app channels, the bank's page is started for a result with the channel as
        // request code. Its URL and a channel_id form body travel as extras for the web activity
        // to post.
        ShadowActivity.IntentForResult open = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(136, open.requestCode);
        assertEquals("com.didi.sdk.pay.sign.CreditCardWebActivity", open.intent.getComponent().getClassName());
        assertEquals("https://pay.example/web_wallet/sign/136", open.intent.getStringExtra("url"));
        assertEquals("channel_id=136", open.intent.getStringExtra("postData"));
    }

    @Test
    public void signingQQOpensQQsSignPage() throws Exception {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(page.getPackageManager()).installPackage(qq);
        sign(144);
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://pay.example/web_wallet/sign/144", open.getDataString());
    }

    @Test
    public void signingPayPalOpensPayPalsPage() throws Exception {
        // No package is installed for PayPal. The page opens its own PayPalActivity with a
        // WebViewModel whose URL ends in the channel's sign path.
        sign(152);
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals("com.didi.sdk.pay.sign.PayPalActivity", open.getComponent().getClassName());
        WebViewModel model = (WebViewModel) open.getSerializableExtra(WebActivity.KEY_WEB_VIEW_MODEL);
        assertTrue(model.url.endsWith("/sign/152"));
    }

    @Test
    public void signingWeChatWithoutTheAppSaysItIsMissing() throws Exception {
        sign(133);
        // Without a WeChat package the sign request is still sent, as sign() asserts. The page
        // then shows a dialog whose first content child carries the app-missing tip.
        LinearLayout content = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(com.didi.passenger.sdk.R.id.core_common_content);
        assertEquals(page.getString(R.string.one_payment_wexin_uninstall_tip), ((TextView) content.getChildAt(0)).getText().toString());
    }
}
