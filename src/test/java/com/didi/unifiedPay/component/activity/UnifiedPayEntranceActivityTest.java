/*
 * Checks the pay host's web pages opening the unified pay screen and hearing its result. The
 * screen is reached through the unified-pay bridge handler and through the hybrid bridge's
 * PayModule, and an Alipay authorization goes through the same module. Each pay screen is built
 * from the intent the page started for result. That result is then fed back to the page, which
 * answers its script with DidiJSBridge.callback carrying the call's id.
 */
package com.didi.unifiedPay.component.activity;

import static com.didi.one.login.LoginTestSupport.waitFor;
import static com.didi.sdk.payment.PaymentTestSupport.awaitNewCall;
import static com.didi.sdk.payment.PaymentTestSupport.lastCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.didi.one.login.LoginTestSupport;
import com.didi.sdk.payment.PaymentTestSupport;
import com.didi.sdk.payment.view.browser.BrowserUtil;
import com.didi.onehybrid.jsbridge.WebViewJavascriptBridge;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebActivityTest;
import com.didi.unified.pay.R;
import com.didi.unifiedPay.component.model.PayItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowActivity;

import standin.Call;
import standin.TestOrders;
import standin.routes.PaymentRoutes;

@RunWith(RobolectricTestRunner.class)
public class UnifiedPayEntranceActivityTest {

    /** A web page of the pay host, opened as the pay pages open theirs. */
    private static WebActivity openPayPage() {
        // A plain Activity is enough as the starter, since only the intent it starts is used.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BrowserUtil.startInternalWebActivity(host, "", "https://h5.rides.example/pay/tips.html");
        // getNextStartedActivity takes the intent that BrowserUtil started, so the WebActivity is
        // built with the same extras.
        return Robolectric.buildActivity(WebActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aWebPagesPayCallPaysItsOrdersBillAndTellsThePage() throws Exception {
        PaymentTestSupport.resetServer();
        String oid = TestOrders.make("token-web-pay", "", "");
        WebActivity page = openPayPage();

        // the page's DidiJSBridge.callHandler("unifiedPay", ...) names the bill by its order
        WebActivityTest.callHandler(page, WebActivity.FUNC_UNIPAY, new JSONObject().put("sign", "signed")
                .put("sign_type", "RSA").put("biz_content", "{\"oid\":\"" + oid + "\"}"));
        ShadowActivity.IntentForResult pay = shadowOf(page).getNextStartedActivityForResult();
        // Resolving the intent checks which activity it really reaches, whether it names a class
        // or not.
        assertEquals(UnifiedPayEntranceActivity.class.getName(),
                page.getPackageManager().resolveActivity(pay.intent, 0).activityInfo.name);
        // The screen gets a copy, and pay.intent itself is what receiveResult later matches to the
        // page's request.
        final UnifiedPayEntranceActivity screen = Robolectric.buildActivity(UnifiedPayEntranceActivity.class, new Intent(pay.intent)).setup().get();
        final Button button = (Button) screen.findViewById(R.id.oc_pay_btn);
        waitFor(() -> "Pay R$ 22.50".equals(button.getText().toString()));

        // by card, which the server pays
        Call changeBefore = lastCall("/gulfstream/pay/v1/didipay/changePayInfo");
        screen.getWindow().getDecorView().findViewWithTag(PayItem.VISA_PAY).performClick();
        awaitNewCall("/gulfstream/pay/v1/didipay/changePayInfo", changeBefore);
        LoginTestSupport.settle();
        PaymentRoutes.setTripPayStatus(oid, 3);
        button.performClick();
        final ViewGroup state = (ViewGroup) screen.findViewById(R.id.oc_pay_state_layout);
        final String paid = screen.getString(R.string.oc_pay_success_text);
        // The success text is the second child of the first state view, hence getChildAt(0) and
        // then getChildAt(1).
        waitFor(() -> state.getChildCount() > 0
                && paid.equals(((TextView) ((ViewGroup) state.getChildAt(0)).getChildAt(1)).getText().toString()));

        screen.findViewById(R.id.oc_pay_close).performClick();
        assertTrue(screen.isFinishing());
        // Hands the screen's result code and intent back to the page, as the activity system
        // would.
        shadowOf(page).receiveResult(pay.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // The first callback argument is the call's id, which is 0 for a callHandler call. Code 1
        // is what a close after payment returns.
        assertEquals("javascript:DidiJSBridge.callback(0, 0 ,{\"code\":1});", shadowOf(page.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void aHybridPagesPayOpensThePayScreenAndHearsItClosedUnpaid() throws Exception {
        PaymentTestSupport.resetServer();
        String oid = TestOrders.make("token-hybrid-pay", "", "");
        WebActivity page = openPayPage();

        // the page calls the bridge's PayModule.openUniPay with the signed bill
        ((WebViewJavascriptBridge) shadowOf(page.getWebView()).getJavascriptInterface(WebViewJavascriptBridge.INTERFACE_NAME))
                .invoke("{\"module\":\"PayModule\",\"method\":\"openUniPay\",\"arguments\":[{\"sign\":\"signed\","
                        + "\"sign_type\":\"RSA\",\"biz_content\":\"{\\\"oid\\\":\\\"" + oid + "\\\"}\"}],\"id\":5}");
        // Lets the main looper run the work left by the bridge call before the started activity is
        // read.
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult pay = shadowOf(page).getNextStartedActivityForResult();
        UnifiedPayEntranceActivity screen = Robolectric.buildActivity(UnifiedPayEntranceActivity.class, new Intent(pay.intent)).setup().get();
        // Back leaves the bill unpaid, and its result is passed on in the same way as after a
        // close.
        screen.onBackPressed();
        shadowOf(page).receiveResult(pay.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        ShadowLooper.idleMainLooper();
        // The id 5 from the invoked message comes back as the first argument, with code -1.
        // startsWith allows more fields after it.
        assertTrue(shadowOf(page.getWebView()).getLastLoadedUrl(),
                shadowOf(page.getWebView()).getLastLoadedUrl().startsWith("javascript:DidiJSBridge.callback(5, 0 ,{\"code\":-1"));
    }

    @Test
    public void aPayPagesAlipayAuthorizationIsAnswered() throws Exception {
        WebActivity page = openPayPage();
        ((WebViewJavascriptBridge) shadowOf(page.getWebView()).getJavascriptInterface(WebViewJavascriptBridge.INTERFACE_NAME))
                .invoke("{\"module\":\"PayModule\",\"method\":\"commonAuthorize\",\"arguments\":[{\"type\":\"alipay\","
                        + "\"params\":\"apiname=auth\"}],\"id\":6}");
        // Alipay answers that the user cancelled: auth_result 2
        waitFor(() -> String.valueOf(shadowOf(page.getWebView()).getLastLoadedUrl())
                .startsWith("javascript:DidiJSBridge.callback(6, 0 ,{"));
        // String.valueOf above turns a null URL, before anything has loaded, into the text "null",
        // so the wait doesn't throw before the answer arrives.
        String told = shadowOf(page.getWebView()).getLastLoadedUrl();
        assertTrue(told, told.contains("\"auth_result\":2"));
    }
}
