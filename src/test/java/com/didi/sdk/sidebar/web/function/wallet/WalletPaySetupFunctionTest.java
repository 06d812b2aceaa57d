/*
 * Runs WalletPaySetupFunction as the wallet page calls it. execute gets JSON with an order id and
 * a list of channels, and shows a SimplePickerPopDialog. The confirm tap pays through PayTask, and
 * the result reaches the OnPayResultInterface, whose five callbacks each record a word.
 * PayTask.answerNextPayWith sets the reply ahead of time. The test then checks that the pay server
 * got the order id, and that a call without an order id only shows a toast.
 */
package com.didi.sdk.sidebar.web.function.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.alipay.sdk.app.PayTask;
import com.didi.one.login.store.LoginStore;
import com.didi.passenger.sdk.R;
import com.didi.sdk.sidebar.web.pay.JSPayHelper;
import com.didi.sdk.sidebar.web.pay.OnPayResultInterface;
import com.didi.sdk.view.SimplePickerPopDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WalletPaySetupFunctionTest {

    /** The wallet page's pay setup: the picked channel's parameters go to the pay server's pay call. */
    @Test
    public void thePickedChannelPaysThroughThePayServer() throws Exception {
        LoginStore.setToken("token-wallet");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // One word per callback; exactly one, "success", is expected.
        final List<String> results = new ArrayList<String>();
        WalletPaySetupFunction function = new WalletPaySetupFunction(activity, new JSPayHelper(), new OnPayResultInterface() {
            public void onPaySeccuess() { results.add("success"); }
            public void onPayFail(int result, String data) { results.add("fail"); }
            public void onPayCancel() { results.add("cancel"); }
            public void onPayUnStall() { results.add("not installed"); }
            public void onLowPayVersion() { results.add("old version"); }
        });

        // The order id "card-7" and a single channel to pick from.
        function.execute(new JSONObject("{\"oid\":\"card-7\",\"filterList\":[{\"paymentMode\":137,\"paymentName\":\"Alipay\"}]}"), null);
        shadowOf(Looper.getMainLooper()).idle();
        SimplePickerPopDialog picker = null;
        // Keeps the last picker the manager lists.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SimplePickerPopDialog) {
                picker = (SimplePickerPopDialog) fragment;
            }
        }
        // Set before the confirm tap so the pay call gets this answer; the assertion below expects
        // it to end in success.
        PayTask.answerNextPayWith("resultStatus={9000};memo={};result={paid}");
        ((DialogFragment) picker).getDialog().findViewById(R.id.core_wheel_confirm).performClick();

        // Waits up to 30 seconds for a callback, idling the main looper between checks.
        long end = System.currentTimeMillis() + 30000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("[success]", results.toString());
        // The order id from the JSON reaches the pChargePay call as pay_order_id.
        assertEquals("card-7", StandInServer.start().lastCall("/gulfstream/api/v1/passenger/pChargePay").param("pay_order_id"));

        // a page without an order id is refused before anything is asked
        function.execute(new JSONObject("{\"filterList\":[{\"paymentMode\":137,\"paymentName\":\"Alipay\"}]}"), null);
        // The toast is checked with no idle in between, so it is shown during execute itself.
        assertEquals(activity.getString(R.string.chuxingcard_car_chuxingcard_get_oid_failed),
                ShadowToast.getTextOfLatestToast());
    }
}
