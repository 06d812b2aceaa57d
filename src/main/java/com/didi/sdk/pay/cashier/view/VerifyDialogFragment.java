/*
 * Variant for verifying a payment method, which adds a cash channel to WeChat, Alipay and credit
 * card. The selected channel drives the open-button text: cash shows a send-order label, and every
 * other channel shows verifyButtonText. That text starts as the default verify text and follows a
 * non-empty DIALOG_BUTTON_TEXT argument. Cash is settled locally through ParamsCompleteCallback;
 * other channels go to a VerifyDialogPresenter built with the CASH flag.
 */
package com.didi.sdk.pay.cashier.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.sdk.pay.cashier.presenter.IPayDialogPresenter;
import com.didi.sdk.pay.cashier.presenter.VerifyDialogPresenter;
import com.didi.sdk.payment.R;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.Map;

public class VerifyDialogFragment extends PayDialogFragment {

    /**
     * Given to the presenter; false when the argument is absent.
     */
    private boolean cashPayment = false;

    /**
     * Button text for non-cash channels, restored whenever the selection leaves cash.
     */
    private String verifyButtonText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Read before super.onCreateView, because that call runs getPresenter, which needs this
        // flag.
        cashPayment = getArguments().getBoolean("CASH", false);
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // trace
        OmegaSDK.trackEvent("tone_p_x_fcall_openpay_sw", getTraceEventMap());
        return v;
    }

    @Override
    protected IPayDialogPresenter getPresenter() {
        return new VerifyDialogPresenter(this, cashPayment, getActivity());
    }

    @Override
    protected void initChannelInfo(TextView openButton, View feeLayout, TextView title, TextView subtitle) {
        verifyButtonText = getString(R.string.one_payment_verify_btn_text);
        openButton.setText(verifyButtonText);
        title.setText(R.string.one_payment_verify_title);
        subtitle.setText(R.string.one_payment_verify_subtitle);

        resetListLayoutParams();
    }

    @Override
    protected void traceCloseBtnEvent() {
        // trace
        OmegaSDK.trackEvent("tone_p_x_openpay_close_ck", getTraceEventMap());
    }

    @Override
    protected void handleBindClick() {
        // trace
        Map<String, Object> payTraceMap = getTraceEventMap();

        if (mCurrentChannel == mPresenter.getWeChatChannel()) {
            payTraceMap.put("option", "alipay");
            mPresenter.openWeChat(getActivity(), mProductLine);
        } else if (mCurrentChannel == mPresenter.getAlipayChannel()) {
            payTraceMap.put("option", "we");
            mPresenter.openAlipay(getActivity(), mProductLine);
        } else if (mCurrentChannel == mPresenter.getCreditCardChannel()) {
            mPresenter.openCreditCard(this, mProductLine);
        } else if (mCurrentChannel == mPresenter.getCashChannel()) {
            // Cash needs no presenter. With a ParamsCompleteCallback it reports success with the
            // cash channel and an empty string, then closes; with a plain or null callback the tap
            // only traces.
            if (mCompleteCallback != null && mCompleteCallback instanceof ParamsCompleteCallback) {
                ((ParamsCompleteCallback) mCompleteCallback).onSuccess(mCurrentChannel, "");
                closeDialogFragment();
            }
        }

        // trace
        OmegaSDK.trackEvent("tone_p_x_openpay_open_ck", payTraceMap);
    }

    @Override
    protected String getItemHint(int type) {
        if (type == mPresenter.getWeChatChannel()) {
            return getString(R.string.one_payment_verify_wechat_item);
        } else if (type == mPresenter.getAlipayChannel()) {
            return getString(R.string.one_payment_verify_alipay_item);
        } else if (type == mPresenter.getCreditCardChannel()) {
            return getString(R.string.verify_credit_card_item);
        } else if (type == mPresenter.getCashChannel()) {
            return getString(R.string.one_payment_verify_cash_item);
        } else {
            return "";
        }
    }

    @Override
    protected void setCurrentChannel(int type) {
        super.setCurrentChannel(type);
        if (mCurrentChannel == mPresenter.getCashChannel()) {
            setOpenBtnText(getString(R.string.one_payment_verify_btn_send_order));
        } else {
            setOpenBtnText(verifyButtonText);
        }
    }

    @Override
    public void refreshText(String newTitle, String newSubTitle, String newOpenBtn) {
        // Example: DIALOG_BUTTON_TEXT "Go" sets the button and verifyButtonText to "Go"; picking
        // cash shows the send-order text, and picking WeChat afterwards restores "Go".
        super.refreshText(newTitle, newSubTitle, newOpenBtn);
        if (!TextUtils.isEmpty(newOpenBtn)) verifyButtonText = newOpenBtn;
    }
}
