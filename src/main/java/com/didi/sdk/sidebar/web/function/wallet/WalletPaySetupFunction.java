/*
 * Lets a web page pay an order by having the user pick a payment channel natively and then handing
 * off to that channel's payment helper. execute checks the page's oid and filterList, drops the
 * SQQ entry when the device lacks QQ Pay support, and shows a picker. When the user confirms a
 * choice, payment_mode and pay_order_id are sent to pChargePay together with common user and
 * system parameters. On success the channel-specific response goes to JSPayHelper with
 * payResultListener; on a business error a one-button message dialog is shown. The page's callback
 * is only stored in jsPayCallback and is not called here.
 */
package com.didi.sdk.sidebar.web.function.wallet;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.didi.hotpatch.Hack;
import com.didi.passenger.sdk.R;
import com.didi.sdk.common.DDRpcServiceHelper;
import com.didi.sdk.component.protocol.ComponentLoadUtil;
import com.didi.sdk.login.view.CommonDialog;
import com.didi.sdk.login.view.DialogHelper;
import com.didi.sdk.pay.IPaymentComponent;
import com.didi.sdk.sidebar.sdk.commonapi.CommonAPIPublicParamCombiner;
import com.didi.sdk.sidebar.util.SideBarBusinessUtil;
import com.didi.sdk.sidebar.web.function.AsyncFunction;
import com.didi.sdk.sidebar.web.helper.JSONHelper;
import com.didi.sdk.sidebar.web.model.CarChuxingCardPayment;
import com.didi.sdk.sidebar.web.model.CarPayParams;
import com.didi.sdk.sidebar.web.pay.JSPayHelper;
import com.didi.sdk.sidebar.web.pay.OnPayResultInterface;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.SimplePickerPopDialog;
import com.didi.sdk.webview.jsbridge.JsCallbackWraper;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WalletPaySetupFunction extends AsyncFunction {
    /**
     * These are the paymentMode values matched against filterList entries. All three select a
     * branch in handleResponse, and SQQ also triggers the device-support check.
     */
    public static final int PAY_CHANNEL_ID_WEIXIN = 127;
    public static final int PAY_CHANNEL_ID_ZHIFUBAO = 137;
    public static final int PAY_CHANNEL_ID_SQQ = 129;


    /**
     * Declares the RPC: a GET to /passenger/pChargePay whose query string is built from the params
     * map. The Gson-parsed CarPayParams is delivered on the main thread.
     */
    public interface WalletPaySetupService extends RpcService {

        @Get
        @Path("/passenger/pChargePay")
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        Object getChuXingCard(@QueryParameter("") Map<String, String> params, @TargetThread(ThreadType.MAIN) RpcService.Callback<CarPayParams> callback);
    }

    /**
     * activity, payHelper and payResultListener are set once in the constructor and used by the
     * dialog and RPC callbacks. jsPayCallback is replaced each time execute reaches the picker.
     */
    private FragmentActivity activity;
    private JSPayHelper payHelper;
    private OnPayResultInterface payResultListener;
    private JsCallbackWraper jsPayCallback;

    /**
     * Returns the callback from the latest execute that reached the picker, or null if no call has
     * got that far.
     */
    public JsCallbackWraper getJsPayCallback() {
        return jsPayCallback;
    }


    public WalletPaySetupFunction(FragmentActivity activity, JSPayHelper payHelper, OnPayResultInterface payResultListener) {
        this.activity = activity;
        this.payHelper = payHelper;
        this.payResultListener = payResultListener;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void execute(JSONObject object, final JsCallbackWraper callback) {
        // A missing object and an empty oid both show the same "get oid failed" toast. Either way
        // the method returns without storing the callback.
        if (object == null) {
            ToastHelper.showShortError(activity, R.string.chuxingcard_car_chuxingcard_get_oid_failed);
            return;
        }
        final String oid = object.optString("oid");
        if (TextUtils.isEmpty(oid)) {
            ToastHelper.showShortError(activity, R.string.chuxingcard_car_chuxingcard_get_oid_failed);
            return;
        }
        // filterList stays null when the key is absent, when the value is not an array, or when
        // the array is empty. All three cases end in the "no useful pay mode" toast below.
        List<CarChuxingCardPayment> filterList = null;
        if(object.has("filterList")){
            JSONArray array = object.optJSONArray("filterList");
            if(array!=null&&array.length()>0){
                CarChuxingCardPayment carChuxingCardPayment = new CarChuxingCardPayment();
                // A fresh CarChuxingCardPayment goes to parseJSONArray together with the array,
                // and the parsed list comes back.
                filterList = new JSONHelper<CarChuxingCardPayment>().parseJSONArray(array,carChuxingCardPayment);
            }

        }
        if (filterList == null||filterList.size()==0) {
            ToastHelper.showShortError(activity, R.string.chuxingcard_car_chuxingcard_no_useful_paymode);
            return;
        }

        //逆序遍历，去除无效支付方式
        for (int i= filterList.size()-1;i>=0;i--){
            if (filterList.get(i).paymentMode==PAY_CHANNEL_ID_SQQ){
                IPaymentComponent iPaymentComponent = ComponentLoadUtil.getComponent(IPaymentComponent.class);
                if (iPaymentComponent != null){
                    if (!iPaymentComponent.checkQQPaySupport(activity)){
                        filterList.remove(i);
                    }
                }
            }
        }


        // This is checked again because the QQ filter can empty a list that was non-empty. For
        // example, a list holding only SQQ on a device without QQ Pay support ends up empty here.
        if (filterList.size()==0){
            ToastHelper.showShortError(activity, R.string.chuxingcard_car_chuxingcard_no_useful_paymode);
            return;
        }



        // The picker labels are built in filterList order, so the position that onConfirmed
        // reports indexes finalFilterList directly.
        String payments[] = null;
        if (filterList.size() > 0) {

            payments = new String[filterList.size()];
            for (int i = 0; i < payments.length; i++) {
                payments[i] = filterList.get(i).paymentName;
            }
        }
        // The callback is stored only after every check passes, so a rejected request leaves the
        // previous callback in place.
        this.jsPayCallback = callback;
        // A final copy is needed because the anonymous listener captures it.
        final List<CarChuxingCardPayment> finalFilterList = filterList;
        final SimplePickerPopDialog dialog = SimplePickerPopDialog.newInstance(Arrays.asList(payments), activity.getString(R.string.chuxing_pay_method), new SimplePickerPopDialog.OnItemSelectListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onItemSelected(int pos) {

            }

            @Override
            public void onConfirmed(int pos) {
                // pos is the picker position, and setSelectedIndex(0) below makes the first
                // channel the preselected one.
                final CarChuxingCardPayment selected = finalFilterList.get(pos);
                if (selected != null) {
                    // This loading dialog is closed on RPC failure, on success before dispatch,
                    // and on business errors when isRedirectToLogin returns false.
                    showLoadingDialog(R.string.pay_waiting_txt);
                    Log.e("aaa", "oid-->" + oid + " paymentMode-->" + selected.paymentMode);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("payment_mode",String.valueOf(selected.paymentMode));
                    params.put("pay_order_id",oid);
                    // Common user and system fields are merged into the same map, so they travel
                    // as extra query parameters.
                    CommonAPIPublicParamCombiner.combineUserInfo(params);
                    CommonAPIPublicParamCombiner.combineSystemInfo(params, activity);


                    // A new service is built on each confirmation from the base address. The path
                    // comes from the interface annotation.
                    WalletPaySetupService service = DDRpcServiceHelper.getRpcServiceFactory().newRpcService(WalletPaySetupService.class, "https://api.ride.example/gulfstream/api/v1");
                    service.getChuXingCard(params, new RpcService.Callback<CarPayParams>() {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    System.out.println(Hack.class);
                                } catch (Throwable e1) {}
                            }
                        }

                        @Override
                        public void onSuccess(CarPayParams o) {
                            handleResponse(o);

                        }

                        @Override
                        public void onFailure(IOException e) {
                            // A network failure only closes the loading dialog. No message is
                            // shown and the page's callback is not called.
                            DialogHelper.removeLoadingDialog();

                        }

                        public void handleResponse(CarPayParams result) {

                            // errno 0 marks success. A null result or any other errno takes the
                            // error branch.
                            if (result != null && result.errno == 0) {

                                Log.d("data", "dev chuxingcard onBusinessSuccess carPayParams:" + result.toString());


                                if (result != null) {
                                    DialogHelper.removeLoadingDialog();
                                    // The Wx and QQ routes receive parameter objects built by
                                    // CarPayParams, while the Ali route receives the raw
                                    // prepayStr. Any other paymentMode closes the dialog and does
                                    // nothing more.
                                    switch (selected.paymentMode) {
                                        case PAY_CHANNEL_ID_WEIXIN:
                                            payHelper.sendPayByWx(activity, result.getWXParams(), payResultListener);
                                            break;
                                        case PAY_CHANNEL_ID_SQQ:
                                            payHelper.sendQQPayRequest(activity, result.getQQParams(), payResultListener);
                                            break;
                                        case PAY_CHANNEL_ID_ZHIFUBAO:
                                            payHelper.sendAliPayRequest(activity, result.prepayStr, payResultListener);
                                            break;
                                        default:
                                            break;
                                    }

                                }

                            } else {
                                // isRedirectToLogin decides first. Only when it returns false is
                                // the error shown, using the server's message, or a generic text
                                // when the result is null.
                                if (!SideBarBusinessUtil.isRedirectToLogin(activity, result)) {
                                    Log.d("data", "dev chuxingcard onBusinessError");
                                    DialogHelper.removeLoadingDialog();
                                    if (result == null) {
                                        showMessageDialog(result != null ? result.getErrorMsg() : activity.getString(R.string.chuxing_replay_error), null);
                                    } else {
                                        showMessageDialog(result != null ? result.getErrorMsg() : activity.getString(R.string.chuxing_replay_error), null);
                                    }
                                }
                            }
                        }
                    });
                }

            }

            @Override
            public void onCanceled() {

            }
        });
        dialog.setSelectedIndex(0);
        // The picker is shown through the activity's support fragment manager with no tag.
        dialog.show(this.activity.getSupportFragmentManager(), null);
    }




    /**
     * 显示单按钮弹框
     */
    private void showMessageDialog(String msg, String rightTxt) {
        // Passing null for rightTxt makes showDialog fall back to the guide_i_know string.
        showDialog(msg, rightTxt, null);
    }

    /**
     * Builds a one-button dialog with no title and msg as its body. The listener is attached only
     * when it is non-null.
     */
    private void showDialog(String msg, String rightTxt, CommonDialog.CommonDialogListener listener) {
        DialogHelper dialog = new DialogHelper(activity);
        dialog.setTitleContent(null, msg);
        dialog.setSubmitBtnText(TextUtils.isEmpty(rightTxt) ? ResourcesHelper.getString(activity, R.string.guide_i_know) :
                rightTxt);
        dialog.setButtonType(CommonDialog.ButtonType.ONE);
        if (listener != null) {
            dialog.setListener(listener);
        }
        dialog.show();
    }

    /**
     * Resolves msgId through ResourcesHelper and opens the loading dialog that
     * DialogHelper.removeLoadingDialog closes in the RPC callbacks.
     */
    private void showLoadingDialog(int msgId) {
        String msg = ResourcesHelper.getString(activity, msgId);
        DialogHelper.loadingDialog(activity, msg, false, null);
    }




}
