/*
 * Shows the payment verification dialog for a product line and reports its outcome to the web
 * page's callback as a JSON object with a result code and an empty message.
 */
package com.didi.sdk.pay;

import android.support.v4.app.FragmentActivity;

import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.sdk.pay.cashier.PayDialogFacade;
import com.didi.sdk.pay.cashier.view.PayDialogFragment;

import org.json.JSONException;
import org.json.JSONObject;

class PayVerifyHandler {

    public void openVerifyDialog(FragmentActivity activity, JSONObject jsonObject, final CallbackFunction callbackFunction){

        String productLineStr = jsonObject.optString("productLine");
        jsonObject.optString("openVerifyComponentCallback");

        // productLine must be a decimal integer string. A missing key yields "" from optString,
        // and parseInt then throws NumberFormatException.
        int productLine = Integer.parseInt(productLineStr);

        // One JSON object is shared by all three outcomes; sendResult overwrites its fields before
        // each callback.
        final JSONObject json = new JSONObject();

        PayDialogFacade.showVerifyDialog(activity.getSupportFragmentManager(), productLine, new PayDialogFragment.CompleteCallback() {
            @Override
            public void onSuccess() {
                sendResult(1);
            }

            @Override
            public void onFail() {
                sendResult(0);
            }

            @Override
            public void onNetError() {
                sendResult(0);
            }

            // Code 1 means success and 0 means failure or network error. A failed put is ignored
            // and the callback is still made, so callbackFunction must be non-null.
            private void sendResult(int code) {
                try {
                    json.put("", code);
                    json.put("message", "");
                } catch (JSONException e) {
                }
                callbackFunction.onCallBack(json);
            }
        });
    }
}
