/*
 * Runs the payment-verification dialog: it loads the channel list and dialog texts, opens a chosen
 * channel, and checks the result that comes back. Alipay opens through a bind URL fetched from
 * VerifyStore, WeChat through WxPayUtil after checking that WeChat is installed, and a credit card
 * through DidiPayApiFactory. When the channel app returns, onReceive takes the openid or authCode
 * from the returned intent's data URI and asks VerifyStore whether an identity exists. The outcome
 * reaches the caller through the callback set by registerCompleteCallback, so that registration
 * has to happen before onReceive for results to be delivered.
 */
package com.didi.sdk.pay.cashier.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.didi.sdk.pay.base.PayCommonParamsUtil;
import com.didi.sdk.pay.cashier.model.ChannelLinkModel;
import com.didi.sdk.pay.cashier.model.ChannelModel;
import com.didi.sdk.pay.cashier.model.IdentityModel;
import com.didi.sdk.pay.cashier.store.VerifyStore;
import com.didi.sdk.pay.cashier.util.ProjectName;
import com.didi.sdk.pay.cashier.util.UIHelper;
import com.didi.sdk.pay.cashier.view.IPayDialogView;
import com.didi.sdk.pay.cashier.view.PayDialogFragment;
import com.didi.sdk.pay.util.WxPayUtil;
import com.didi.sdk.payment.DidiCreditCardData;
import com.didi.sdk.payment.DidiPayApiFactory;
import com.didi.sdk.payment.R;
import com.didi.sdk.util.ToastHelper;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VerifyDialogPresenter implements IPayDialogPresenter {

    public static final int CHANNEL_ALIPAY = 128;
    public static final int CHANNEL_CASH = 153;
    public static final int CHANNEL_CREDIT_CARD = 150;
    public static final int CHANNEL_WEIXIN = 127;
    /**
     * Compared with IdentityModel.idnetityExist in onReceive; any value other than these two makes
     * the handler only dismiss the loading dialog.
     */
    public static final int IDENTITIY_EXIST = 1;
    public static final int IDENTITIY_NOT_EXIST = 0;
    /**
     * These keys are read in onReceive: KEY_INTENT names the nested Intent extra, and the other
     * two are query parameters of that Intent's data URI.
     */
    public static final String KEY_AUTH_CODE = "authCode";
    public static final String KEY_INTENT = "intent";
    public static final String KEY_OPENID = "openid";

    /**
     * Used only to build the credit card parameters; onReceive's own context parameter shadows it.
     */
    private Context context;
    /**
     * Passed unchanged to fetchChannels for the server to use.
     */
    private boolean verifyFlag = false;
    /**
     * Stays null until registerCompleteCallback runs; every call on it in onReceive is
     * null-checked.
     */
    private PayDialogFragment.CompleteCallback completeCallback;
    private IPayDialogView view;

    public VerifyDialogPresenter(IPayDialogView view, boolean verifyFlag, Context context) {
        this.view = view;
        this.verifyFlag = verifyFlag;
        this.context = context;
    }

    @Override
    public void fetchData(final Activity activity, int businessId) {
        if (activity == null) {
            return;
        }
        view.showLoadingDialog(activity.getString(R.string.one_payment_loading));
        VerifyStore.setContext(activity);
        VerifyStore.getInstance().fetchChannels(businessId, verifyFlag, new RpcService.Callback<ChannelModel>() {
            public void onSuccess(ChannelModel channelModel) {
                handleChannelResult(channelModel);
            }

            public void onFailure(IOException e) {
                view.dismissLoadingDialog();
                ToastHelper.showShortError(activity, R.string.one_payment_net_work_fail);
            }

            public void handleChannelResult(ChannelModel channelModel) {
                view.dismissLoadingDialog();
                // errNo 101: the user is not logged in
                if (channelModel != null && channelModel.errNo == 101) {
                    view.closeDialogFragment();
                    PayCommonParamsUtil.getInstance().startLogin(activity);
                } else if (channelModel != null && channelModel.errNo == 0) {
                    List<Integer> channels = channelModel.channels;
                    if (channels == null || channels.size() == 0) {
                        ToastHelper.showShortError(activity, R.string.one_payment_net_work_fail);
                    } else {
                        view.showData(channels, channelModel.defaultChannel);
                        // Unlike the sign dialog, a successful load also refreshes the dialog's
                        // title, message and button text from the server.
                        view.refreshText(channelModel.layerTitle, channelModel.layerMsg, channelModel.btnMsg);

                    }
                } else {
                    ToastHelper.showShortError(activity, R.string.one_payment_net_work_fail);
                }
            }
        });

    }

    public void pay(Activity activity, int businessId, int id, int requestCode) {

    }

    public void openAlipay(final Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        view.showLoadingDialog(activity.getString(R.string.one_payment_cashier_jump_text));
        // The link is always requested for CHANNEL_ALIPAY; the requestCode argument is not used.
        VerifyStore.getInstance().fetchLink(CHANNEL_ALIPAY, new RpcService.Callback<ChannelLinkModel>() {
            @Override
            public void onSuccess(ChannelLinkModel msg) {
                handleLinkResult(msg);
            }

            @Override
            public void onFailure(IOException e) {
                view.dismissLoadingDialog();
                // The open button is re-enabled on each failure path, so the user can try again
                // after the toast.
                view.enableOpenButton();
                ToastHelper.showShortError(activity, R.string.one_payment_net_work_fail);
            }

            public void handleLinkResult(ChannelLinkModel linkModel) {
                view.dismissLoadingDialog();
                if (linkModel != null && linkModel.errNo == 101) {
                    view.closeDialogFragment();
                    PayCommonParamsUtil.getInstance().startLogin(activity);
                } else if (linkModel != null && linkModel.errNo == 0) {
                    // On success the bind URL goes to the view and the button is left as it is.
                    view.openAlipay(linkModel.bindUrl);
                } else {
                    view.dismissLoadingDialog();
                    view.enableOpenButton();
                    ToastHelper.showShortError(activity, R.string.one_payment_net_work_fail);
                }
            }
        });
    }

    public void openWeChat(Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        // The API is created and registered before the install check; if WeChat is missing, a
        // one-button dialog explains this and the open button is re-enabled.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        wxapi.registerApp("YOUR_WECHAT_APP_ID");
        boolean wxInstalled = wxapi.isWXAppInstalled();
        if (wxInstalled) {
            WxPayUtil.weixinPayCheck(activity);
        } else {
            UIHelper.showOneButtonDialog(activity, activity.getString(R.string.one_payment_cashier_wechat_not_installed));
            view.enableOpenButton();
        }
    }

    @Override
    public void openCreditCard(Fragment fragment, int requestCode) {
        // All identifiers are read through PayCommonParamsUtil with the constructor's context, and
        // CHANNEL_CREDIT_CARD is passed as the last argument of creditCard.
        DidiCreditCardData.Param param = new DidiCreditCardData.Param();
        param.token = PayCommonParamsUtil.getInstance().getToken(context);
        param.bindType = 5;
        param.deviceId = PayCommonParamsUtil.getInstance().getDeviceId(context);
        param.suuid = PayCommonParamsUtil.getInstance().getSUUID(context);
        DidiPayApiFactory.createDidiPay().creditCard(fragment, param, CHANNEL_CREDIT_CARD);
    }

    @Override
    public void registerCompleteCallback(final PayDialogFragment.CompleteCallback callback) {
        this.completeCallback = callback;
    }

    @Override
    public void poll(final FragmentActivity activity, int requestCode) {

    }

    /**
     * businessId is matched against the channel constants to pick the query parameter: 127 reads
     * openid with subCodeType 1, and 128 reads authCode with subCodeType 2. Any other value still
     * sends the request, with subCode "" and subCodeType -1.
     */
    public void onReceive(final Context context, Intent intent, final ProjectName projectName, final int businessId, int requestCode) {
        if (context == null) {
            return;
        }
        String subCode = "";
        int subCodeType = -1;
        switch (businessId) {
            case VerifyDialogPresenter.CHANNEL_WEIXIN:
                // The channel's reply is nested as a Parcelable extra; if its data URI is null the
                // method returns before any loading dialog or request.
                Intent wxIntent = intent.getParcelableExtra(VerifyDialogPresenter.KEY_INTENT);
                Uri data = wxIntent.getData();
                if (data != null) {
                    subCode = data.getQueryParameter(VerifyDialogPresenter.KEY_OPENID);
                    subCodeType = 1;
                } else {
                    return;
                }
                break;
            case VerifyDialogPresenter.CHANNEL_ALIPAY:
                Intent aliIntent = intent.getParcelableExtra(VerifyDialogPresenter.KEY_INTENT);
                data = aliIntent.getData();
                if (data != null) {
                    subCode = data.getQueryParameter(VerifyDialogPresenter.KEY_AUTH_CODE);
                    subCodeType = 2;
                } else {
                    return;
                }
                break;
            default:
                break;
        }
        // The loading dialog is shown only after a code has been taken from the intent or the
        // default case was reached.
        view.showLoadingDialog(context.getString(R.string.one_payment_cashier_query));
        VerifyStore.setContext(context);
        // This final copy lets the anonymous callback pass the extracted code to a
        // ParamsCompleteCallback.
        final String code = subCode;
        VerifyStore.getInstance()
                .fetchIdentity(businessId, requestCode, subCodeType, subCode, new RpcService.Callback<IdentityModel>() {
                    @Override
                    public void onSuccess(IdentityModel identityModel) {
                        handleIdentityResult(identityModel);
                    }

                    @Override
                    public void onFailure(IOException e) {
                        view.dismissLoadingDialog();
                        view.enableOpenButton();
                        // A failed request re-enables the button and reports onNetError rather
                        // than onFail.
                        ToastHelper.showShortCompleted(context,
                                R.string.one_payment_net_work_fail);
                        if (completeCallback != null) {
                            completeCallback.onNetError();
                        }
                    }

                    public void handleIdentityResult(IdentityModel identityModel) {
                        view.dismissLoadingDialog();
                        if (identityModel != null && identityModel.errNo == 101) {
                            view.closeDialogFragment();
                            PayCommonParamsUtil.getInstance().startLogin(context);
                        } else if (identityModel != null && identityModel.errNo == 0) {
                            // When the identity exists, a ParamsCompleteCallback first gets
                            // businessId and the code, then every callback gets onSuccess(); after
                            // that the dialog closes and a success event is tracked.
                            if (identityModel.idnetityExist == IDENTITIY_EXIST) {
                                if (completeCallback != null) {
                                    if (completeCallback instanceof PayDialogFragment.ParamsCompleteCallback) {
                                        ((PayDialogFragment.ParamsCompleteCallback) completeCallback).onSuccess(businessId, code);
                                    }
                                    completeCallback.onSuccess();
                                }
                                view.closeDialogFragment();
                                Map<String, Object> params = new HashMap<String, Object>();
                                // The tracked source is "no1" only for ProjectName.YCAR and "didi"
                                // for every other project.
                                if (projectName == ProjectName.YCAR) {
                                    params.put("source", "no1");
                                } else {
                                    params.put("source", "didi");
                                }
                                OmegaSDK.trackEvent("tone_p_x_openpay_suc_ck", params);
                            } else if (identityModel.idnetityExist == IDENTITIY_NOT_EXIST) {
                                // A missing identity and a bad response (below) both lead to the
                                // verify-fail toast, a re-enabled button and onFail.
                                ToastHelper.showLongCompleteMessage(context, context.getString(R.string.one_payment_cashier_verify_fail));
                                view.enableOpenButton();
                                if (completeCallback != null) {
                                    completeCallback.onFail();
                                }
                            }
                        } else {
                            ToastHelper.showLongCompleteMessage(context,
                                    context.getString(R.string.one_payment_cashier_verify_fail));
                            view.enableOpenButton();
                            if (completeCallback != null) {
                                completeCallback.onFail();
                            }
                        }

                    }
                });
    }

    @Override
    public int getAlipayChannel() {
        return CHANNEL_ALIPAY;
    }

    @Override
    public int getWeChatChannel() {
        return CHANNEL_WEIXIN;
    }

    @Override
    public int getCreditCardChannel() {
        return CHANNEL_CREDIT_CARD;
    }

    @Override
    public int getCashChannel() {
        // Unlike the sign dialog, this presenter reports a real cash channel id.
        return CHANNEL_CASH;
    }

}
