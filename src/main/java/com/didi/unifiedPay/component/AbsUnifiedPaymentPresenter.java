/*
 * Drives a pay card's view from the pay server's bill. onAdd builds the pay API, registers for
 * pushes and loads the bill; each bill, first or refreshed, goes through onPayInfoReady, which
 * stores it, draws it with fillView and checks whether it is already paid. A change on the card
 * (third-party channel, enterprise pay) is first sent to the API and then the bill is asked for
 * again, with the previous channel type kept to roll back if that request fails. The pay button
 * builds a PayTypeObject from the current choice, and mPayCallback turns the API's progress into
 * loading, success or fail views, or starts card binding or PayPal signing, whose activity results
 * reload the bill. mSelectedChannelType, mSelectedChannel and mEnterprisePaySelected are the
 * shared state: fillView resets them from each bill and the selection handlers change them between
 * bills.
 */
package com.didi.unifiedPay.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.didi.one.login.LoginFacade;
import com.didi.sdk.payment.DIdiNoPasswordData;
import com.didi.sdk.payment.DidiCreditCardData;
import com.didi.sdk.payment.DidiPayApiFactory;
import com.didi.sdk.security.SecurityUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.webview.WebViewModel;
import com.didi.unified.pay.R;
import com.didi.unifiedPay.component.model.DownGradeInfo;
import com.didi.unifiedPay.component.model.PayChannelItem;
import com.didi.unifiedPay.component.model.PayItem;
import com.didi.unifiedPay.component.model.PlatformPayItem;
import com.didi.unifiedPay.component.presenter.PayInfoManager;
import com.didi.unifiedPay.component.presenter.UnifiedPayTypeSwitcher;
import com.didi.unifiedPay.component.view.DeductionItemType;
import com.didi.unifiedPay.component.view.PayBizType;
import com.didi.unifiedPay.component.view.VoucherViewConfig;
import com.didi.unifiedPay.component.widget.FailStateView;
import com.didi.unifiedPay.sdk.internal.IUnifiedPayApi;
import com.didi.unifiedPay.sdk.internal.PayCallback;
import com.didi.unifiedPay.sdk.internal.PayError;
import com.didi.unifiedPay.sdk.internal.PayServiceCallback;
import com.didi.unifiedPay.sdk.internal.PushReceiver;
import com.didi.unifiedPay.sdk.internal.UnifiedPayApiImpl;
import com.didi.unifiedPay.sdk.model.DeductionInfo;
import com.didi.unifiedPay.sdk.model.ExternalPayChannel;
import com.didi.unifiedPay.sdk.model.InternalPayChannel;
import com.didi.unifiedPay.sdk.model.PayInfo;
import com.didi.unifiedPay.sdk.model.PayStatus;
import com.didi.unifiedPay.sdk.model.PayTypeObject;
import com.didi.unifiedPay.sdk.model.PushMessage;
import com.didi.unifiedPay.sdk.model.VoucherState;
import com.didi.unifiedPay.sdk.net.Error;
import com.didi.unifiedPay.util.H5Util;
import com.didi.unifiedPay.util.HighlightUtil;
import com.didi.unifiedPay.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay card of an order: reads the bill from the pay server, shows it, lets the passenger
 * change the coupon, platform money and channel, pays through the chosen channel and follows the
 * result (IUnifiedPayApi). A trip's card by default; subclasses tell the order and business.
 */
public abstract class AbsUnifiedPaymentPresenter extends AbsPaymentPresenter {
    private static final String TAG = "AbsUnifiedPaymentPresenter";

    /** local request ids, turned into the host's request codes by the view callback */
    protected static final int REQUEST_BIND_CARD = 1;
    /**
     * Both ids go through mViewCallback.requestCode when binding or signing starts and again when
     * matching in onActivityResult, so the two sides agree whatever code the host maps them to.
     */
    protected static final int REQUEST_SIGN_PAYPAL = 2;

    /** third-party channels shown before "more pay ways" */
    private static final int SHOWN_CHANNEL_COUNT = 3;

    protected final FragmentManager mFragmentManager;
    /** the business the card was opened for */
    protected final String mSid;
    /**
     * Null until onAdd, and stays null if createPayApi returns null; most handlers return early in
     * that case.
     */
    protected IUnifiedPayApi mPayApi;
    /**
     * The last bill read, replaced on the first load and on every refresh; the fee-detail click
     * reads its URL from here.
     */
    protected PayInfo mPayInfo;
    /** the PayItem type of the third-party channel chosen now, 0 for none */
    private int mSelectedChannelType;
    /**
     * The chosen channel item, whose needSign flag doPay reads; null when no third-party channel
     * is chosen.
     */
    private PayChannelItem mSelectedChannel;
    /**
     * True while the enterprise platform item is selected; doPay then sends no third-party
     * channel, and fillView removes the third-party section.
     */
    private boolean mEnterprisePaySelected;

    public AbsUnifiedPaymentPresenter(Context context, FragmentManager fragmentManager, String sid, IViewCallback viewCallback) {
        super(context, viewCallback);
        mFragmentManager = fragmentManager;
        mSid = sid;
    }

    @Override
    public void onAdd(Bundle bundle) {
        // The view is set up before the API exists, so even when createPayApi returns null the
        // card still shows its business type and title.
        mBundle = bundle;
        mView.setPayBizType(getPayBizType());
        mView.setCradTitle(mContext.getString(R.string.oc_pay_card_title));
        mPayApi = createPayApi();
        if (mPayApi == null) {
            return;
        }
        // The offline environment is handed to the API before any request is made.
        String offlineEnv = getOfflineEnv();
        if (!TextUtils.isEmpty(offlineEnv)) {
            mPayApi.setOfflineEnv(offlineEnv);
        }
        // Registered before the first load, so a push that arrives while the bill is loading
        // already triggers a result sync.
        mPayApi.registerPushListener(mPushReceiver);
        loadPayInfo();
        payCardShowTraceEvent();
    }

    protected PayBizType getPayBizType() {
        return PayBizType.BIZ_TRIP;
    }

    /**
     * The pay API of the card's order: a trip's by default.
     */
    protected IUnifiedPayApi createPayApi() {
        // The second argument is true exactly when getOfflineEnv is empty, so a subclass that
        // overrides getOfflineEnv changes it too.
        UnifiedPayApiImpl api = new UnifiedPayApiImpl(mContext, TextUtils.isEmpty(getOfflineEnv()));
        api.init(getOrderId(), getBid(), LoginFacade.getToken());
        return api;
    }

    /**
     * The test server's base URL when the card pays against one, "" online.
     */
    protected String getOfflineEnv() {
        return "";
    }

    protected String getPaySuccessedText() {
        return mContext.getString(R.string.oc_pay_success_text);
    }

    /**
     * Called once the bill is on the card.
     */
    protected abstract void onViewFilled();

    protected abstract int getBid();

    protected abstract String getOrderId();

    @Override
    public String getOid() {
        return getOrderId();
    }

    @Override
    public String getPid() {
        return LoginFacade.getPid();
    }

    private void loadPayInfo() {
        // On success the loading view is hidden before the bill is drawn; on failure showLoadFail
        // puts up its fail view.
        mView.showLoadingView(mContext.getString(R.string.oc_pay_loading_bill), true);
        mPayApi.getPayInfo(new PayServiceCallback<PayInfo>() {
            @Override
            public void onSuccess(PayInfo payInfo) {
                mView.showLoadingView("", false);
                onPayInfoReady(payInfo);
            }

            @Override
            public void onFail(Error error) {
                showLoadFail(error);
            }
        });
    }

    private void showLoadFail(Error error) {
        FailStateView.Config config = new FailStateView.Config();
        // The server's message is used when present, else the local load-fail text; retry calls
        // loadPayInfo again with no limit on attempts, and cancel closes the card.
        config.message = error != null && !TextUtils.isEmpty(error.msg) ? error.msg : mContext.getString(R.string.oc_pay_load_fail);
        config.confirmText = mContext.getString(R.string.oc_pay_fail_retry);
        config.listener = new FailStateView.ClickListener() {
            @Override
            public void onCancel() {
                onClose();
            }

            @Override
            public void onConfirm() {
                loadPayInfo();
            }
        };
        mView.showFailView(config);
    }

    private void onPayInfoReady(PayInfo payInfo) {
        mPayInfo = payInfo;
        // Kept in PayInfoManager under the order id, so other code can read the same bill.
        PayInfoManager.getInstance().setPayInfo(getOrderId(), payInfo);
        fillView(payInfo);
        onViewFilled();
        // Checked after drawing, on every load and refresh, so a bill that is already paid goes
        // straight to the success view.
        if (payInfo.billBasic != null && payInfo.billBasic.payStatus == PayStatus.PAID) {
            onPaySuccessed();
        }
    }

    /**
     * Shows the bill: fare, deductions, platform money, channels, statement and pay button.
     */
    protected void fillView(PayInfo payInfo) {
        PayInfo.BillBasic basic = payInfo.billBasic;
        if (basic != null) {
            mView.setPayTypeInfo(basic.payTitle);
            // The second argument is true only when the bill has a fee-detail URL, the same
            // condition onShowFeeDetailClick needs.
            mView.setTotalFee(basic.totalFee, !TextUtils.isEmpty(basic.feeDetailUrl));
        }
        // Cleared even when billDetail is null, so an old bill's deductions never stay; with no
        // detail the platform items, channels and button keep what they showed before.
        mView.removeAllDeductionItems();
        PayInfo.BillDetail detail = payInfo.billDetail;
        if (detail == null) {
            return;
        }
        if (detail.deductions != null) {
            for (DeductionInfo deduction : detail.deductions) {
                // Only coupons are clickable and get the right icon; the third argument is false
                // only for a coupon whose status is not HAVE_VOUCHER, and every other deduction
                // passes true.
                boolean coupon = deduction.type == DeductionInfo.TYPE_COUPON;
                VoucherViewConfig config = new VoucherViewConfig(deduction.name, deduction.deductionText,
                        !coupon || deduction.status == VoucherState.HAVE_VOUCHER);
                config.deductionType = coupon ? DeductionItemType.TYPE_VOUCHER : DeductionItemType.TYPE_PREPAY;
                config.canClick = coupon;
                config.showRightIcon = coupon;
                mView.addDeductionItem(config);
            }
        }

        List<PlatformPayItem> platformItems = new ArrayList<PlatformPayItem>();
        // Reset before the loop so the flag follows this bill alone; it becomes true only if an
        // item mapped to PayItem.COMPANY_PAY comes selected.
        mEnterprisePaySelected = false;
        if (detail.internalChannels != null) {
            for (InternalPayChannel channel : detail.internalChannels) {
                PlatformPayItem item = new PlatformPayItem();
                item.type = UnifiedPayTypeSwitcher.switchAPIPaytype(channel.type);
                item.name = channel.name;
                item.payMoney = channel.payText;
                // The server marks these flags with 1; any other value, 0 included, reads as
                // false.
                item.selected = channel.selected == 1;
                item.canSelect = channel.canSelect == 1;
                if (!TextUtils.isEmpty(channel.balanceText)) {
                    item.balanceDes = HighlightUtil.highlight(channel.balanceText);
                }
                if (item.type == PayItem.COMPANY_PAY && item.selected) {
                    mEnterprisePaySelected = true;
                }
                platformItems.add(item);
            }
        }
        mView.updatePlatformPayView(platformItems, true);

        List<PayChannelItem> channels = new ArrayList<PayChannelItem>();
        // Reset, then set by each selected channel in turn, so if the server marks several the
        // last one wins; with none selected the type stays 0 and the item null.
        mSelectedChannelType = 0;
        mSelectedChannel = null;
        if (detail.externalChannels != null) {
            for (ExternalPayChannel channel : detail.externalChannels) {
                PayChannelItem item = new PayChannelItem();
                item.type = UnifiedPayTypeSwitcher.switchAPIPaytype(channel.type);
                item.payName = channel.name;
                item.detail = channel.info;
                item.selected = channel.selected == 1;
                item.needSign = channel.needSign == 1;
                // A channel with disabled == 1 cannot be picked and carries the server's message
                // as a NOT_USEABLE downgrade.
                item.canSelect = channel.disabled != 1;
                if (channel.disabled == 1) {
                    item.downGradeInfo = new DownGradeInfo(DownGradeInfo.DownGrade.NOT_USEABLE, channel.message);
                }
                // The first three channels always show; later ones hide unless selected. Example:
                // five channels with the fifth selected: positions 0 to 2 show, position 3 hides,
                // position 4 shows.
                item.isHide = channels.size() >= SHOWN_CHANNEL_COUNT && !item.selected;
                if (item.selected) {
                    mSelectedChannelType = item.type;
                    mSelectedChannel = item;
                }
                channels.add(item);
            }
        }
        mView.updateThirdPartPayView(channels, mSelectedChannelType, true);
        // While enterprise pay is selected the third-party section is taken off the card.
        if (mEnterprisePaySelected) {
            mView.removeThirdPartPay();
        } else {
            mView.showThirdPartPay();
        }
        mView.setPayStatement(detail.payStatement);
        // Falls back to the local button text when the server sends none.
        mView.setPayBtnText(!TextUtils.isEmpty(detail.payBtnText) ? detail.payBtnText
                : mContext.getString(R.string.oc_pay_btn_text));
    }

    /**
     * Asks for the bill again after a change; a failure puts the channel choice back.
     */
    private void refreshPayInfo(final int lastChannelType) {
        // A successful answer goes through onPayInfoReady, so fillView resets the selection state
        // from what the server returns.
        mPayApi.changePayInfo(new PayServiceCallback<PayInfo>() {
            @Override
            public void onSuccess(PayInfo payInfo) {
                mView.setChangePayItemResult(true);
                onPayInfoReady(payInfo);
            }

            @Override
            public void onFail(Error error) {
                // The API is told the previous channel again, so it matches the last bill that
                // loaded.
                mSelectedChannelType = lastChannelType;
                mPayApi.changePayChannel(UnifiedPayTypeSwitcher.switchPlatformPayType(lastChannelType));
                mView.setChangePayItemResult(false);
                ToastHelper.showShortError(mContext, error != null && !TextUtils.isEmpty(error.msg) ? error.msg
                        : mContext.getString(R.string.oc_pay_load_fail));
            }
        });
    }

    @Override
    public void onPayItemSelected(int position, PayChannelItem item) {
        if (mPayApi == null || item == null) {
            return;
        }
        // The old type is kept so refreshPayInfo can restore it if the new bill fails to load.
        int last = mSelectedChannelType;
        mSelectedChannelType = item.type;
        mSelectedChannel = item;
        // The API learns the new channel before the bill is asked for again.
        mPayApi.changePayChannel(UnifiedPayTypeSwitcher.switchPlatformPayType(item.type));
        refreshPayInfo(last);
    }

    @Override
    public void unSelectThirdPartItem(int position, PayChannelItem item) {
        super.unSelectThirdPartItem(position, item);
        if (mPayApi == null) {
            return;
        }
        int last = mSelectedChannelType;
        mSelectedChannelType = 0;
        mSelectedChannel = null;
        // 0 stands for no third-party channel, the same value mSelectedChannelType holds when none
        // is chosen.
        mPayApi.changePayChannel(0);
        refreshPayInfo(last);
    }

    @Override
    public void onPlatformItemSelectChange(int position, boolean selected, PlatformPayItem item, boolean refreshed) {
        super.onPlatformItemSelectChange(position, selected, item, refreshed);
        // When refreshed is true nothing is sent or reloaded; otherwise any platform item change
        // reloads the bill.
        if (refreshed || mPayApi == null || item == null) {
            return;
        }
        if (item.type == PayItem.COMPANY_PAY) {
            mEnterprisePaySelected = selected;
            // Only the enterprise item changes API state here, and deselecting it sends 0; other
            // platform items just trigger the reload.
            mPayApi.changeEnterprisePayType(selected ? UnifiedPayTypeSwitcher.switchPlatformPayType(item.type) : 0);
        }
        // The current channel type is the rollback value, since the channel itself does not change
        // here.
        refreshPayInfo(mSelectedChannelType);
    }

    @Override
    public void onPayButtonClick() {
        super.onPayButtonClick();
        doPay();
    }

    private void doPay() {
        if (mPayApi == null) {
            return;
        }
        PayTypeObject payTypeObject = new PayTypeObject();
        // Example: with enterprise selected, thirdPayType and needSign are both 0 whatever channel
        // was picked; otherwise the chosen type is converted, and needSign is 1 only if the chosen
        // channel needs signing.
        payTypeObject.thirdPayType = mEnterprisePaySelected ? 0 : UnifiedPayTypeSwitcher.switchPlatformPayType(mSelectedChannelType);
        payTypeObject.needSign = !mEnterprisePaySelected && mSelectedChannel != null && mSelectedChannel.needSign ? 1 : 0;
        payTypeObject.canUseEntraprisepay = mEnterprisePaySelected;
        // getActivity returns null when there is neither a fragment with an activity nor an
        // Activity context, and that null is passed on as is.
        mPayApi.doPay(getActivity(), payTypeObject, mPayCallback);
    }

    private Activity getActivity() {
        // The fragment's activity is tried first, then the context if it is an Activity.
        if (mFragment != null && mFragment.getActivity() != null) {
            return mFragment.getActivity();
        }
        return mContext instanceof Activity ? (Activity) mContext : null;
    }

    @Override
    public void onShowFeeDetailClick() {
        // Does nothing unless the current bill has a fee-detail URL.
        if (mPayInfo == null || mPayInfo.billBasic == null || TextUtils.isEmpty(mPayInfo.billBasic.feeDetailUrl)) {
            return;
        }
        WebViewModel model = new WebViewModel();
        model.url = mPayInfo.billBasic.feeDetailUrl;
        model.title = mContext.getString(R.string.oc_pay_fee_detail);
        H5Util.gotoWeb(mContext, model);
    }

    @Override
    public void onExpandAllThirdPayItemByUser() {
        addPoint("payCard_morePay_ck");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes are mapped through mViewCallback the same way as when binding started;
        // resultCode is not looked at, so a cancelled binding reloads the bill too.
        if (mPayApi == null || mViewCallback == null) {
            return;
        }
        // A card bound or PayPal signed changes the channels: the bill is read again.
        if (requestCode == mViewCallback.requestCode(REQUEST_BIND_CARD)
                || requestCode == mViewCallback.requestCode(REQUEST_SIGN_PAYPAL)) {
            loadPayInfo();
        }
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // Only an API that was actually built is released.
        if (mPayApi != null) {
            mPayApi.onDestroy();
        }
    }

    /**
     * The payment went through: the card shows the success.
     */
    protected void onPaySuccessed() {
        mView.showSuccessView(getPaySuccessedText());
    }

    /**
     * The payment did not go through: the card tells why; retry asks the server again when no
     * result came, else pays again.
     */
    protected void onPayFailed(PayError error, String message) {
        // A no-result error means the outcome is unknown, so retry asks the server for the result
        // rather than starting a new payment.
        final boolean noResult = error != null && error.errorCode == PayError.PAY_NO_RESULT;
        mView.showQueryPayResultView(false);
        payFailedTraceEvent(noResult);
        FailStateView.Config config = new FailStateView.Config();
        // The text comes from the caller's message first, then no-result, cancelled, unsupported,
        // and else the generic failure text.
        if (!TextUtils.isEmpty(message)) {
            config.message = message;
        } else if (noResult) {
            config.message = mContext.getString(R.string.oc_pay_no_result);
        } else if (error != null && error.errorCode == PayError.PAY_CANCELLED) {
            config.message = mContext.getString(R.string.oc_pay_cancelled);
        } else if (error != null && error.errorCode == PayError.PAY_UNSUPPORTED) {
            config.message = mContext.getString(R.string.oc_pay_unsupported);
        } else {
            config.message = mContext.getString(R.string.oc_pay_failed);
        }
        config.confirmText = mContext.getString(noResult ? R.string.oc_pay_query_again : R.string.oc_pay_fail_retry);
        config.listener = new FailStateView.ClickListener() {
            @Override
            public void onCancel() {
                payFailedDialogCancelTrance(noResult);
            }

            @Override
            public void onConfirm() {
                payFailedDialogRetryTrance(noResult);
                if (noResult) {
                    mPayApi.syncPayResultFromServer(0);
                } else {
                    doPay();
                }
            }
        };
        mView.showFailView(config);
    }

    /**
     * Any push, whatever its content, triggers a sync of the payment result.
     */
    private final PushReceiver mPushReceiver = new PushReceiver() {
        @Override
        public void onReceive(PushMessage message) {
            // The cashier says the order's payment moved on: its status is read now.
            if (mPayApi != null) {
                mPayApi.syncPayResultFromServer(0);
            }
        }
    };

    private final PayCallback mPayCallback = new PayCallback() {
        @Override
        public void onStartPayRequest(int payType, String payTip) {
            LogUtil.d(TAG, "onStartPayRequest " + payType);
        }

        @Override
        public void onStartPrepayRequest() {
            LogUtil.d(TAG, "onStartPrepayRequest");
        }

        @Override
        public void onPrePayFail(int errNo, String errStr) {
            // A prepay failure only hides the query view and shows a toast; no fail view or retry
            // is offered.
            mView.showQueryPayResultView(false);
            ToastHelper.showShortError(mContext, !TextUtils.isEmpty(errStr) ? errStr : mContext.getString(R.string.oc_pay_failed));
        }

        @Override
        public void onPayFail(PayError payError, String errMsg) {
            onPayFailed(payError, errMsg);
        }

        @Override
        public void onPaySuccess(int payType) {
            onPaySuccessed();
        }

        @Override
        public void onQueryPayResult() {
            // Shown while the result is being queried; the fail paths and both binding flows hide
            // it.
            mView.showQueryPayResultView(true);
        }

        @Override
        public void startBindVisaCard(int type) {
            mView.showQueryPayResultView(false);
            DidiCreditCardData.Param param = new DidiCreditCardData.Param();
            param.token = LoginFacade.getToken();
            param.deviceId = SecurityUtil.getDeviceId();
            param.suuid = SecurityUtil.getSUUID();
            param.bindType = DIdiNoPasswordData.Param.BIND_TYPE_USER_GUIDE;
            param.originId = DIdiNoPasswordData.Param.ORIGIN_ID_BRAZIL;
            // Without a view callback the bare local id is used, and onActivityResult then returns
            // early, so the bill is not reloaded after binding.
            int requestCode = mViewCallback != null ? mViewCallback.requestCode(REQUEST_BIND_CARD) : REQUEST_BIND_CARD;
            // The flow is started from the fragment when there is one, else from the activity;
            // with neither, nothing starts.
            if (mFragment != null) {
                DidiPayApiFactory.createDidiPay().creditCard(mFragment, param, requestCode);
            } else if (getActivity() != null) {
                DidiPayApiFactory.createDidiPay().creditCard(getActivity(), param, requestCode);
            }
        }

        @Override
        public void startBindPaypal(int type) {
            mView.showQueryPayResultView(false);
            DIdiNoPasswordData.Param param = new DIdiNoPasswordData.Param();
            param.token = LoginFacade.getToken();
            param.deviceId = SecurityUtil.getDeviceId();
            param.suuid = SecurityUtil.getSUUID();
            param.bindType = 1;
            param.originId = DIdiNoPasswordData.Param.ORIGIN_ID_BRAZIL;
            int requestCode = mViewCallback != null ? mViewCallback.requestCode(REQUEST_SIGN_PAYPAL) : REQUEST_SIGN_PAYPAL;
            if (mFragment != null) {
                DidiPayApiFactory.createDidiPay().paypal(mFragment, param, requestCode);
            } else if (getActivity() != null) {
                DidiPayApiFactory.createDidiPay().paypal(getActivity(), param, requestCode);
            }
        }
    };
}
