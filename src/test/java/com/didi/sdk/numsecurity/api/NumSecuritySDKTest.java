/*
 * Checks the number-protection flow of NumSecuritySDK: binding an order's data prepares the number
 * a call goes to, makeCall dials that number, and dialogs let the caller confirm or change the
 * number the call goes out from, before a call or from the rebind dialog. Bind data puts the
 * driver's number and the encoded protected number in a JSON bind string. Asynchronous binds and
 * number changes are awaited by pumping the main looper. Prepared and changed numbers are read
 * back from the BindDataHelper singleton, keyed by order id or by the caller's number.
 */
package com.didi.sdk.numsecurity.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.didi.sdk.numsecurity.R;
import com.didi.sdk.numsecurity.api.Model.NsBindData;
import com.didi.sdk.numsecurity.api.Model.NsCall;
import com.didi.sdk.numsecurity.api.Model.NsParam;
import com.didi.sdk.numsecurity.utils.BindDataHelper;
import com.didi.sdk.numsecurity.utils.NsConstant;
import com.didi.sdk.numsecurity.utils.NsSchemeDispatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import standin.routes.ServicesRoutes;

@RunWith(RobolectricTestRunner.class)
public class NumSecuritySDKTest {
    private static final String DRIVER = "13912345678";
    private static final String PASSENGER = "13800001111";
    private static final String PROTECTED = "17000002222";

    /**
     * The bind string is JSON with the given status, the driver's number as tel and the encoded
     * protected number; the tests use status 0, where the protected number is bound
     * asynchronously, and status 2, where the driver's number is ready at once.
     */
    private static NsBindData bindData(String oid, int status) {
        NsBindData data = new NsBindData();
        data.oid = oid;
        data.tel = PASSENGER;
        data.token = "token-1";
        data.roleIdentity = NsConstant.RoleIdentity.PASSENGER;
        data.bindStr = "{\"status\":" + status + ",\"tel\":\"" + DRIVER + "\",\"encodeData\":\""
                + ServicesRoutes.encodeData(PROTECTED) + "\"}";
        return data;
    }

    /**
     * A call from the passenger to the driver for the given order, with a fixed token and uid.
     */
    private static NsCall call(String oid) {
        NsCall call = new NsCall();
        call.oriderId = oid;
        call.callerMobileNum = PASSENGER;
        call.calledMobileNum = DRIVER;
        call.token = "token-1";
        call.uid = 7;
        return call;
    }

    /**
     * Pumps the main looper every 5 ms until done or 30 seconds pass, idles once more so work
     * posted right after done also runs, then asserts done.
     */
    private static void runUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("no answer within 10 s", done.call());
    }

    private static class Result implements NumSecuritySDK.NsPreBindListener {
        /**
         * Null means no answer yet; volatile makes a value written on another thread visible to
         * the polling loop.
         */
        volatile Boolean success;

        @Override
        public void onSuccess() {
            success = true;
        }

        @Override
        public void onFail() {
            success = false;
        }
    }

    @Before
    public void forgetTheLastTap() {
        // a tap within 500 ms of the last one is dropped; the last one may come from another test
        ReflectionHelpers.setStaticField(NsSchemeDispatcher.class, "firstClickTime", 0L);
    }

    @Test
    public void theDriverIsCalledThroughTheOrdersProtectedNumber() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Result result = new Result();
        // With status 0 the protected number comes from an asynchronous bind, awaited below.
        NumSecuritySDK.prepareBind(activity, bindData("order-1", 0), "316", result);
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.success != null;
            }
        });
        assertTrue(result.success);
        assertEquals(PROTECTED, BindDataHelper.getInstance().getPreCallMap("order-1").tel);

        NumSecuritySDK.makeCall(activity, call("order-1"));
        // The dial intent carries the protected number, not the driver's own.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + PROTECTED, dial.getDataString());
    }

    @Test
    public void aBindDataWithoutOrderOrNumberFailsAndBindStatusTwoIsReadyAtOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Result noOrder = new Result();
        // A null order id fails at once: success is already FALSE without any waiting.
        NumSecuritySDK.prepareBind(activity, bindData(null, 0), "316", noOrder);
        assertEquals(Boolean.FALSE, noOrder.success);

        NsBindData empty = bindData("order-2", 0);
        // An empty bind string leaves no number, so the bind fails and nothing is stored for that
        // order.
        empty.bindStr = "";
        Result noNumber = new Result();
        NumSecuritySDK.prepareBind(activity, empty, "316", noNumber);
        assertEquals(Boolean.FALSE, noNumber.success);
        assertNull(BindDataHelper.getInstance().getNsBindDatas("order-2"));

        Result ready = new Result();
        // With status 2 no request is needed: the driver's number from the bind string is ready at
        // once.
        NumSecuritySDK.prepareBind(activity, bindData("order-3", 2), "316", ready);
        assertEquals(Boolean.TRUE, ready.success);
        assertEquals(DRIVER, BindDataHelper.getInstance().getPreCallMap("order-3").tel);
    }

    @Test
    public void theCallerConfirmsOrChangesTheNumberTheCallGoesOutFrom() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NsBindData data = bindData("order-4", 2);
        Result ready = new Result();
        NumSecuritySDK.prepareBind(activity, data, "316", ready);
        assertEquals(Boolean.TRUE, ready.success);
        NumSecuritySDK.enableTechDialog(activity, false);
        // the protected number wants the caller's number confirmed (status 0)
        BindDataHelper.getInstance().getPreCallMap("order-4").status = 0;
        NumSecuritySDK.makeCall(activity, call("order-4"));

        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        // The caller's number is shown grouped 3-4-4, e.g. 13800001111 as "138 0000 1111".
        assertEquals("138 0000 1111", ((TextView) confirm.findViewById(R.id.ns_dialog_phone_num)).getText().toString());
        // the caller changes the number: the edit dialog takes only a whole number
        confirm.findViewById(R.id.ns_dialog_phone_num).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText number = (EditText) edit.findViewById(R.id.ns_dialog_no_icon_edittext);
        Button ok = (Button) edit.findViewById(R.id.ns_dialog_positiveBtn);
        // "2345" is too short: the hint message shows and OK stays disabled.
        number.setText("2345");
        assertTrue(edit.findViewById(R.id.ns_dialog_no_icon_message).isShown());
        assertTrue(!ok.isEnabled());
        // Spaces are accepted while typing; the number is stored without them, as "13766665555".
        number.setText("137 6666 5555");
        assertTrue(ok.isEnabled());
        ok.performClick();
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The changed number is read back under the caller's original number.
                return "13766665555".equals(BindDataHelper.getInstance().getModifyTel(activityContext(), PASSENGER));
            }
        });
        ShadowLooper.idleMainLooper();
        // Once the change is done, the order's entry moves from status 0 to 1.
        assertEquals(1, BindDataHelper.getInstance().getPreCallMap("order-4").status);
    }

    @Test
    public void theNumberOfAnOrderIsChangedFromTheRebindDialog() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NsBindData data = bindData("order-5", 2);
        NumSecuritySDK.prepareBind(activity, data, "316", new Result());
        // the order's page hands over its bind data as the server sent it
        NsParam param = new NsParam();
        param.oid = "order-5";
        param.phone = PASSENGER;
        param.token = "token-1";
        // The rebind dialog gets the bind string exactly as prepareBind received it.
        param.bindString = data.bindStr;
        NumSecurityFactory.createNumSecurityApi().showRebindPhoneDialog(activity, param);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.ns_dialog_no_icon_edittext)).setText("135 7777 8888");
        edit.findViewById(R.id.ns_dialog_positiveBtn).performClick();
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "13577778888".equals(BindDataHelper.getInstance().getModifyTel(activityContext(), PASSENGER));
            }
        });
        // the order's protected number is bound to the new number
        assertEquals(1, BindDataHelper.getInstance().getPreCallMap("order-5").status);
        // The protected number stays the order's number, now bound to the new caller number.
        assertEquals(PROTECTED, BindDataHelper.getInstance().getPreCallMap("order-5").tel);
    }

    /**
     * The application context serves as the context for reading changed numbers.
     */
    private static android.content.Context activityContext() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}
