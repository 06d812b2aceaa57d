/*
 * Implements the payment SDK's public entry points. Each one either opens an Android screen or
 * makes a direct network call. Screen entries put the caller's data into an implicit Intent whose
 * action names the target screen, then start it from the given Activity, Fragment or Context,
 * mostly with startActivityForResult so the outcome comes back under the caller's requestCode.
 * Network entries build a fresh model object per call and pass the caller's callback straight
 * through. Most entries first re-run the test-environment check, which may rewrite the static
 * PayUrls.PAY_URL, and the pay and sign entries also write the shared static SystemUtil.DEVICE_ID
 * before the screen opens.
 */
package com.didi.sdk.payment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

import com.didi.sdk.fastframe.entity.RpcBase;
import com.didi.sdk.fastframe.model.ResultCallback;
import com.didi.sdk.fastframe.util.SystemUtil;
import com.didi.sdk.log.Logger;
import com.didi.sdk.pay.base.PayCommonParamsUtil;
import com.didi.sdk.payment.creditcard.model.CreditCardModel;
import com.didi.sdk.payment.entity.CalculationInfo;
import com.didi.sdk.payment.entity.PayInfo;
import com.didi.sdk.payment.model.PaymentModel;
import com.didi.sdk.payment.net.entity.RpcCreatePay;
import com.didi.sdk.payment.net.entity.RpcPay;
import com.didi.sdk.payment.net.entity.RpcPayResult;
import com.didi.sdk.payment.net.entity.RpcPayment;
import com.didi.sdk.payment.nopassword.entity.SignResult;
import com.didi.sdk.payment.nopassword.model.NoPasswordModel;
import com.didi.sdk.payment.util.PayUrls;
import com.didi.sdk.payment.view.browser.BrowserUtil;
import com.didi.sdk.view.dialog.ProgressDialogFragment;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.io.IOException;
import java.util.HashMap;

/**
 * 支付对外提供的入口
 */
class DidiPayApiImpl implements IDidiPayApi {

    /**
     * Log tag used by the paypal callbacks when a sign request fails or returns a non-zero errno.
     */
    public static final String TAG = DidiPayApiImpl.class.getSimpleName();

    /**
     * Running the check here sets the URL as soon as the object exists; each entry point repeats
     * it through initEnv.
     */
    DidiPayApiImpl() {
        applyTestEnv();
    }

    /**
     * 根据是否为测试环境改变url
     */
    private void applyTestEnv() {
        // Only ever switches PAY_URL to DEBUG_URL; when the test flag is off, PAY_URL keeps
        // whatever value it last held.
        if (PayCommonParamsUtil.getInstance().isTestNow()) {
            PayUrls.PAY_URL = PayUrls.DEBUG_URL;/** 测试支付的地址*/
        }
    }

    /**
     * Called at the start of the entry points, so a test flag turned on after construction is
     * still applied before that request.
     */
    private void initEnv() {
        applyTestEnv();
    }

    /**
     * 【支付入口】
     * 发起支付，调收银台Activity
     *
     * <p>调用时需要验证参数
     *
     * @param activity    如需回调到页面请使用该方法
     * @param param       参数
     * @param requestCode 如需回调到页面请传入>0的值
     */
    @Override
    public void pay(Activity activity, DidiPayData.Param param, int requestCode) {
        // A null activity or param makes the call a silent no-op: no exception, and no result ever
        // reaches onActivityResult.
        if (activity != null && param != null) {
            initEnv();
            // DEVICE_ID is static and shared, so it is written before the launch and holds this
            // call's device id until the next entry point overwrites it.
            SystemUtil.DEVICE_ID = param.deviceId;
            Intent intent = new Intent();
            // Android resolves this action through intent filters; if no activity declares it,
            // startActivityForResult throws ActivityNotFoundException.
            intent.setAction("com.brazil99.sdk.payment.pay");
            intent.putExtra("payParam", param);
            // By Android's rule, a negative requestCode means no result is delivered back to
            // onActivityResult.
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 【支付入口】
     * 发起支付，调收银台Fragment
     *
     * <p>调用时需要验证参数
     *
     * @param fragment    fragment
     * @param param       参数
     * @param requestCode 如需回调到页面请传入>0的值
     */
    @Override
    public void pay(Fragment fragment, DidiPayData.Param param, int requestCode) {
        if (fragment != null && param != null) {
            initEnv();

            SystemUtil.DEVICE_ID = param.deviceId;
            Intent intent = new Intent();
            intent.setAction("com.brazil99.sdk.payment.pay");
            intent.putExtra("payParam", param);
            // Using the fragment's own startActivityForResult sends the result to this fragment's
            // onActivityResult rather than only to its activity.
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 【免密支付入口】
     * 发起免密支付
     *
     * <p>调用时需要验证参数
     *
     * @param activity    发起免密支付的Activity
     * @param param       参数
     * @param requestCode 如需回调到页面请传入>0的值
     */
    @Override
    public void sign(Activity activity, DIdiNoPasswordData.Param param, int requestCode) {
        if (activity != null && param != null) {
            initEnv();
            // The sign entries also initialise OmegaSDK and the util SystemUtil before the launch,
            // so both are set up by the time the screen starts; pay does neither.
            OmegaSDK.init(activity.getApplicationContext());
            com.didi.sdk.util.SystemUtil.init(activity);
            SystemUtil.DEVICE_ID = param.deviceId;
            Intent intent = new Intent();
            intent.setAction("com.brazil99.sdk.payment.nopassword");
            intent.putExtra("noPasswordParam", param);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 【免密支付入口】
     * 发起免密支付
     *
     * <p>调用时需要验证参数
     *
     * @param fragment    发起免密支付的fragment
     * @param param       参数
     * @param requestCode 如需回调到页面请传入>0的值
     */
    @Override
    public void sign(Fragment fragment, DIdiNoPasswordData.Param param, int requestCode) {
        if (fragment != null && param != null) {
            initEnv();
            // The fragment must be attached here, because getActivity() is dereferenced right
            // away.
            OmegaSDK.init(fragment.getActivity().getApplicationContext());
            com.didi.sdk.util.SystemUtil.init(fragment.getActivity());

            SystemUtil.DEVICE_ID = param.deviceId;
            Intent intent = new Intent();
            intent.setAction("com.brazil99.sdk.payment.nopassword");
            intent.putExtra("noPasswordParam", param);
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 调钱包入口
     * <p>
     * 调用时需要验证参数
     *
     * @param activity
     * @param walletData
     */
    @Override
    public void wallet(Activity activity, DidiWalletData walletData) {
        if (activity != null && walletData != null) {
            initEnv();
            OmegaSDK.init(activity.getApplicationContext());

            Intent intent = new Intent();
            // The action is built from the host app's package, so a host package a.b gives the
            // action a.b.payment.wallet.
            intent.setAction(activity.getPackageName() + ".payment.wallet");
            // A HashMap is Serializable, so the map travels as a single Serializable extra, and
            // each of the eleven values must itself be serializable.
            HashMap<String, Object> payParam = new HashMap<String, Object>();
            payParam.put("token", walletData.token);
            payParam.put("appVersion", walletData.appVersion);
            payParam.put("lat", walletData.lat);
            payParam.put("lng", walletData.lng);
            payParam.put("dataType", walletData.dataType);
            payParam.put("openId", walletData.openId);
            payParam.put("daijiaPid", walletData.daijiaPid);
            payParam.put("daijiaToken", walletData.daijiaToken);
            payParam.put("imei", walletData.imei);
            payParam.put("suuid", walletData.suuid);
            payParam.put("cityId", walletData.cityId);

            // Both overloads store the map under "extraWalletParam". The wallet screen only finds
            // it under the key it reads.
            intent.putExtra("extraWalletParam", payParam);
            // Wallet opens with plain startActivity and takes no requestCode, so no result comes
            // back to the caller.
            activity.startActivity(intent);
        }
    }

    /**
     * 调钱包入口
     * <p>
     * 调用时需要验证参数
     *
     * @param fragment
     * @param walletData
     */
    @Override
    public void wallet(Fragment fragment, DidiWalletData walletData) {
        if (fragment != null && walletData != null) {
            initEnv();
            OmegaSDK.init(fragment.getActivity().getApplicationContext());

            Intent intent = new Intent();
            // Same derivation as the Activity overload, using the package of the activity hosting
            // the fragment.
            intent.setAction(fragment.getActivity().getPackageName() + ".payment.wallet");
            HashMap<String, Object> payParam = new HashMap<String, Object>();
            payParam.put("token", walletData.token);
            payParam.put("appVersion", walletData.appVersion);
            payParam.put("lat", walletData.lat);
            payParam.put("lng", walletData.lng);
            payParam.put("dataType", walletData.dataType);
            payParam.put("openId", walletData.openId);
            payParam.put("daijiaPid", walletData.daijiaPid);
            payParam.put("daijiaToken", walletData.daijiaToken);
            payParam.put("imei", walletData.imei);
            payParam.put("suuid", walletData.suuid);
            payParam.put("cityId", walletData.cityId);

            intent.putExtra("extraWalletParam", payParam);
            fragment.startActivity(intent);
        }
    }


    /**
     * 【免密代扣入口】
     * 调用时需要验证参数
     *
     * @param activity
     * @param prePayData
     * @param requestCode
     */

    @Override
    public void prePay(Activity activity, DidiPrepayData.Param prePayData, int requestCode) {
        if (activity != null && prePayData != null) {
            initEnv();
            OmegaSDK.init(activity.getApplicationContext());

            Intent intent = new Intent();
            intent.setAction("com.brazil99.sdk.payment.prepay");
            // Unlike pay and sign, prePay does not write SystemUtil.DEVICE_ID before launching.
            intent.putExtra("prepay_param", prePayData);
            activity.startActivityForResult(intent, requestCode);
        }
    }


    /**
     * 【免密代扣入口】
     * 调用时需要验证参数
     *
     * @param fragment
     * @param prepayData
     * @param requestCode
     */

    @Override
    public void prePay(Fragment fragment, DidiPrepayData.Param prepayData, int requestCode) {
        if (fragment != null && prepayData != null) {
            initEnv();
            OmegaSDK.init(fragment.getActivity().getApplicationContext());

            Intent intent = new Intent();
            intent.setAction("com.brazil99.sdk.payment.prepay");

            intent.putExtra("prepay_param", prepayData);
            fragment.startActivityForResult(intent, requestCode);

        }
    }

    /**
     * No null checks here: context and param go straight to a new PaymentModel, and the outcome
     * arrives only through the callback.
     */
    @Override
    public void getPaymentInfo(Context context, DidiPayData.Param param, RpcService.Callback<RpcPayment> callback) {
        initEnv();
        new PaymentModel(context).getPaymentInfo(param, callback);
    }

    @Override
    public void payCalculate(Context context, DidiPayData.Param param, CalculationInfo info,
                             RpcService.Callback<RpcPay> callback) {
        initEnv();
        new PaymentModel(context).payCalculate(param, info, callback);
    }

    @Override
    public void createPay(Context context, DidiPayData.Param param, PayInfo.Pay payInfo,
                          final RpcService.Callback<RpcCreatePay> callback) {
        initEnv();
        new PaymentModel(context).createPay(param, payInfo, callback);
    }

    /**
     * Unlike the other network calls, queryPay reports through a ResultCallback rather than an
     * RpcService.Callback.
     */
    @Override
    public void queryPay(Context context, DidiPayData.Param param, ResultCallback<RpcPayResult> callback) {
        initEnv();
        new PaymentModel(context).queryPay(param, callback);
    }

    @Override
    public void creditCard(Context context, DidiCreditCardData.Param param) {
        // The Context overload uses startActivity, so no result is returned to the caller.
        if (context != null && param != null) {
            initEnv();
            Intent intent = buildCreditCardIntent(param);
            // The action is set after buildCreditCardIntent because the helper leaves it empty.
            intent.setAction("com.brazil99.sdk.payment.creditcard");
            context.startActivity(intent);
        }
    }


    @Override
    public void creditCard(Activity activity, DidiCreditCardData.Param param, int requestCode) {
        if (activity != null && param != null) {
            initEnv();
            Intent intent = buildCreditCardIntent(param);
            intent.setAction("com.brazil99.sdk.payment.creditcard");
            activity.startActivityForResult(intent, requestCode);
        }
    }


    /**
     * A support-library fragment receives the result in its own onActivityResult.
     */
    @Override
    public void creditCard(android.support.v4.app.Fragment fragment, DidiCreditCardData.Param param, int requestCode) {
        if (fragment != null && param != null) {
            initEnv();
            Intent intent = buildCreditCardIntent(param);
            intent.setAction("com.brazil99.sdk.payment.creditcard");
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Shared by all three creditCard overloads, so the five credit_card_param_* extra keys stay
     * the same whichever overload is used.
     */
    private Intent buildCreditCardIntent(DidiCreditCardData.Param param) {
        Intent intent = new Intent();
        intent.putExtra("credit_card_param_token", param.token);
        intent.putExtra("credit_card_param_device_id", param.deviceId);
        intent.putExtra("credit_card_param_suuid", param.suuid);
        intent.putExtra("credit_card_param_bind_type", param.bindType);
        intent.putExtra("credit_card_param_origin_id", param.originId);
        return intent;
    }

    /**
     * 【打开paypal webview接口】
     *
     * @param activity: 打开paypalWebview的Activity，用于获得网络参数
     * @param param：网络接口的参数
     * @param requestCode
     */

    @Override
    public void paypal(final Activity activity, DIdiNoPasswordData.Param param, final int
            requestCode) {
        if (activity != null && param != null) {

            initEnv();
            NoPasswordModel noPasswordModel = new NoPasswordModel(activity);
            // The sign data is fetched asynchronously with the fixed value 152; the PayPal page
            // opens only once the answer arrives.
            noPasswordModel.getSignData(param, 152, new RpcService.Callback<SignResult>() {
                @Override
                public void onSuccess(SignResult result) {

                    handleSignResult(result);

                }

                @Override

                public void onFailure(IOException e) {
                    // A network failure is only logged; the caller gets no callback and no result
                    // under requestCode.
                    Logger.easylog(TAG, e.toString());
                }

                public void handleSignResult(SignResult result) {

                    // errno 0 opens the PayPal web screen on result.newSginUrl, titled from
                    // R.string.one_payment_paypal; any other errno is only logged.
                    if (result.errno == 0) {

                        BrowserUtil.startPaypalWebActivity(activity, activity.getString(R.string.one_payment_paypal), result.newSginUrl, requestCode);

                    } else {
                        Logger.easylog(TAG, result.toString());
                    }
                }

            });
        }
    }

    /**
     * 【打开paypal webview接口】
     *
     * @param activity:      打开paypalWebview的Activity，用于获得网络参数
     * @param progressDialog:显示process the progress
     * @param param：        网络接口的参数
     * @param requestCode
     */

    @Override
    public void paypal(final Activity activity, final ProgressDialogFragment progressDialog, DIdiNoPasswordData.Param param, final int requestCode) {

        if (activity != null && param != null) {

            initEnv();
            NoPasswordModel noPasswordModel = new NoPasswordModel(activity);
            noPasswordModel.getSignData(param, 152, new RpcService.Callback<SignResult>() {
                @Override
                public void onSuccess(SignResult result) {

                    handleSignResult(result);

                }

                @Override

                public void onFailure(IOException e) {
                    Logger.easylog(TAG, e.toString());

                    // The dialog is also closed on failure, so a dialog shown before the call does
                    // not stay on screen.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }

                public void handleSignResult(SignResult result) {
                    // Dismissed before the branch, so the dialog closes whether errno is zero or
                    // not.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    if (result.errno == 0) {

                        BrowserUtil.startPaypalWebActivity(activity, activity.getString(R.string.one_payment_paypal), result.newSginUrl, requestCode);

                    } else {
                        Logger.easylog(TAG, result.toString());
                    }
                }

            });
        }
    }


    /**
     * 【打开paypal webview接口】
     *
     * @param fragment
     * @param param
     * @param requestCode
     */
    @Override
    public void paypal(final android.support.v4.app.Fragment fragment, DIdiNoPasswordData.Param param, final int requestCode) {
        // This overload dereferences fragment at once through getActivity(), so the fragment must
        // be non-null and attached.
        initEnv();
        NoPasswordModel noPasswordModel = new NoPasswordModel(fragment.getActivity());
        noPasswordModel.getSignData(param, 152, new RpcService.Callback<SignResult>() {
            @Override
            public void onSuccess(SignResult result) {

                handleSignResult(result);

            }

            @Override

            public void onFailure(IOException e) {
                Logger.easylog(TAG, e.toString());
            }

            public void handleSignResult(SignResult result) {

                if (result.errno == 0) {

                    // The fragment variant of startPaypalWebActivity is used, with the title read
                    // through fragment.getString.
                    BrowserUtil.startPaypalWebActivity(fragment, fragment.getString(R.string.one_payment_paypal), result.newSginUrl, requestCode);

                } else {
                    Logger.easylog(TAG, result.toString());
                }
            }

        });
    }

    /**
     * 【verify】
     *
     * @param param
     * @param token
     * @param callback
     */

    @Override
    public void paypalVerify(Activity activity, DIdiNoPasswordData.Param param, String token, int channel_id, RpcService.Callback<RpcBase> callback) {
        // Only the activity is checked; if it is null, no request is made and the callback never
        // runs.
        if (activity != null) {
            initEnv();
            NoPasswordModel model = new NoPasswordModel(activity);
            model.verify(param, token, channel_id, callback);
        }

    }

    /**
     * 验证密码
     *
     * @param token
     * @param channel_id
     * @param password
     * @param callback   回调函数
     */
    @Override
    public void verify(Context context, String token, String channel_id,String password, RpcService
            .Callback<RpcBase> callback) {
        // With a null context, no request is made and the callback never runs.
        if (context != null) {
            initEnv();
            // Password verification goes through CreditCardModel, while paypalVerify uses
            // NoPasswordModel.
            CreditCardModel model = new CreditCardModel(context);
            model.verify(token, channel_id,password, callback);
        }
    }


    /**
     * The checker is stored in the PaymentContext singleton, and getChecker hands it to any reader
     * in the process.
     */
    @Override
    public void setEnv(final boolean isOnline) {
        // The checker reports the argument as given. For example, setEnv(true) makes
        // isOnline() return true. The value is captured once, and a later call replaces the whole
        // checker.
        PaymentContext.getInstance().setChecker(new EnvChecker() {

            @Override
            public boolean isOnline() {
                return isOnline;
            }
        });
    }

    @Override
    public void putParam(String key, Object value) {
        // Writes into the process-wide PaymentContext map, so a second put with the same key
        // replaces the earlier value.
        PaymentContext.getInstance().putParam(key, value);
    }


}
