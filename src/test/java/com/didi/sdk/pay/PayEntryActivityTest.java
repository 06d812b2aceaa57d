/*
 * Feeds WeChat and QQ Wallet answers into WXPayEntryActivity and QQPayEntryActivity and checks
 * where they land. An answer may reach a DIDIPay callback registered directly, or return to the
 * trip card web page that started the payment. The answers list records each callback in order,
 * and answerWeChat builds one WeChat answer and reports whether the entry activity finished. The
 * web tests reach the page through SchemeDispatcher and drive it with JS bridge handlers. tearDown
 * unregisters the callback and clears the token so neither leaks into the next test.
 */
package com.didi.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.didi.one.login.LoginTestSupport;
import com.didi.one.login.store.LoginStore;
import com.didi.passenger.sdk.R;
import com.didi.sdk.app.SchemeDispatcher;
import com.didi.sdk.payment.PaymentTestSupport;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebActivityTest;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * WeChat's and QQ Wallet's pay answers come back through their entry activities to the pay
 * callback registered with DIDIPay.
 */
@RunWith(RobolectricTestRunner.class)
public class PayEntryActivityTest {

    /**
     * Callbacks append here in arrival order, so a single string comparison checks both content
     * and order.
     */
    private final List<String> answers = new ArrayList<String>();

    private final DIDIPay.PayCallback callback = new DIDIPay.PayCallback() {
        @Override
        public void onSuccess() {
            answers.add("paid");
        }

        @Override
        public void onFail(int errCode, String errStr) {
            // The error code goes into the text so each failure can be told apart.
            answers.add("failed " + errCode);
        }
    };

    @After
    public void tearDown() {
        DIDIPay.getInstance().unRegisterPayCallback();
        LoginStore.getInstance().clearToken();
    }

    /**
     * Serializes a PayResp carrying the given code into intent extras, which the entry activity
     * reads. It returns isFinishing(), because the entry is expected to close itself at once.
     */
    private boolean answerWeChat(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtras(bundle)).setup().get();
        return entry.isFinishing();
    }

    @Test
    public void weChatsAnswerReachesThePayCallback() {
        DIDIPay.getInstance().registerWXPayCallback("wx_car_app_id", callback);
        assertTrue(answerWeChat(-2));
        assertTrue(answerWeChat(0));
        // Both answers reached the same callback, so it stays registered after a failure.
        assertEquals("[failed -2, paid]", answers.toString());
    }

    /** The trip card's wallet page pays with QQ Wallet, whose answer comes back to the page. */
    @Test
    public void qqWalletsAnswerComesBackToThePageThatPaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginStore.setToken("token-qq");
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Installing a package named com.tencent.mobileqq makes QQ appear installed to the app.
        shadowOf(app.getPackageManager()).installPackage(qq);
        // create() is enough: the dispatcher starts the web page, whose intent is then taken from
        // the next started activity.
        Robolectric.buildActivity(SchemeDispatcher.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("diditripcard://h5.rides.example/card/index.html"))).create();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WebActivityTest.callHandler(page, "pay_setup",
                new JSONObject("{\"oid\":\"card-9\",\"filterList\":[{\"paymentMode\":129,\"paymentName\":\"QQ Wallet\"}]}"));
        shadowOf(Looper.getMainLooper()).idle();
        // Every fragment is cast to DialogFragment, since the pay setup is expected to show only
        // pickers, each confirmed in turn.
        for (Fragment picker : page.getSupportFragmentManager().getFragments()) {
            ((DialogFragment) picker).getDialog().findViewById(R.id.core_wheel_confirm).performClick();
        }
        // The API object from before the payment is kept. Once lastApi() differs from it, the app
        // has created a new QQ pay request.
        final BaseApi before = OpenApiFactory.lastApi();
        LoginTestSupport.waitFor(() -> OpenApiFactory.lastApi() != before);

        // QQ Wallet goes back to the scheme the app asked it to, with its answer
        PayResponse response = new PayResponse();
        response.retCode = 0;
        Bundle answer = new Bundle();
        response.toBundle(answer);
        // The return intent uses the callback scheme that the request carried. Resolving it shows
        // the manifest routes that scheme to QQPayEntryActivity.
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(OpenApiFactory.lastApi().callbackScheme + "://pay")).putExtras(answer);
        assertEquals(QQPayEntryActivity.class.getName(), app.getPackageManager().resolveActivity(back, 0).activityInfo.name);
        assertTrue(Robolectric.buildActivity(QQPayEntryActivity.class, back).setup().get().isFinishing());
        // The entry forwards retCode 0 to the page as a DidiJSBridge callback, which is the last
        // URL the web view loaded.
        assertEquals("javascript:DidiJSBridge.callback(0, 0 ,{\"status\":\"0\"});", shadowOf(page.getWebView()).getLastLoadedUrl());
    }

    /** The trip card's wallet page pays with WeChat: the page hears the success with its code. */
    @Test
    public void weChatsSuccessComesBackToThePageThatPaidWithItsCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginStore.setToken("token-wx");
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        Robolectric.buildActivity(SchemeDispatcher.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("diditripcard://h5.rides.example/card/index.html"))).create();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WebActivityTest.callHandler(page, "payByWX", new JSONObject("{\"partnerid\":\"p-1\",\"prepayid\":\"prepay-1\"}"));
        // The payByWX handler registers the page's pay callback. Waiting for it keeps the answer
        // from arriving before there is a listener.
        LoginTestSupport.waitFor(() -> DIDIPay.getInstance().getPayCallback() != null);

        assertTrue(answerWeChat(0));
        // The idle lets the callback's posted work reach the web view.
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject success = new JSONObject();
        success.put("errCode", 0);
        success.put("errStr", page.getString(R.string.pay_result_success));
        // JSONObject.quote turns the expected JSON into the quoted string argument the page's
        // paybackWXA receives.
        assertEquals("javascript:paybackWXA(" + JSONObject.quote(success.toString()) + ")",
                shadowOf(page.getWebView()).getLastLoadedUrl());
    }
}
