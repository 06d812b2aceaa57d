/*
 * Variant for opening a payment method. It shows signing texts, moves the list down 32dp, and on
 * the open button asks a SignDialogPresenter to start WeChat, Alipay or credit-card setup for the
 * selected channel. Trace events are sent when the view is created, when the close icon is tapped
 * and when the open button is pressed; each is built from the base map.
 */
package com.didi.sdk.pay.cashier.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.sdk.pay.cashier.presenter.IPayDialogPresenter;
import com.didi.sdk.pay.cashier.presenter.SignDialogPresenter;
import com.didi.sdk.payment.R;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.Map;

public class SignDialogFragment extends PayDialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Traced after super.onCreateView because that call sets projectName, which decides the
        // map's source value.
        OmegaSDK.trackEvent("tone_p_x_fcall_mmopenpay_sw", getTraceEventMap());
        return v;
    }

    @Override
    protected IPayDialogPresenter getPresenter() {
        return new SignDialogPresenter(this);
    }

    @Override
    protected void initChannelInfo(TextView openButton, View feeLayout, TextView title, TextView subtitle) {
        openButton.setText(R.string.one_payment_sign_btn_text);
        title.setText(R.string.one_payment_sign_title);
        subtitle.setText(R.string.one_payment_sign_subtitle);

        resetListLayoutParams();
    }

    @Override
    protected void traceCloseBtnEvent() {
        // trace
        OmegaSDK.trackEvent("tone_p_x_mmopenpay_close_ck", getTraceEventMap());
    }

    @Override
    protected void handleBindClick() {
        Map<String, Object> payTraceMap = getTraceEventMap();

        // Only these three channels act; any other selection just sends the trace event. The
        // option key is set in the first two branches and left out for credit card.
        if (mCurrentChannel == mPresenter.getWeChatChannel()) {
            payTraceMap.put("option", "alipay");
            mPresenter.openWeChat(getActivity(), mProductLine);
        } else if (mCurrentChannel == mPresenter.getAlipayChannel()) {
            payTraceMap.put("option", "we");
            mPresenter.openAlipay(getActivity(), mProductLine);
        } else if (mCurrentChannel == mPresenter.getCreditCardChannel()) {
            mPresenter.openCreditCard(this, mProductLine);
        }

        // trace
        OmegaSDK.trackEvent("tone_p_x_mmopenpay_open_ck", payTraceMap);
    }

    @Override
    protected String getItemHint(int type) {
        if (type == mPresenter.getWeChatChannel()) {
            return getString(R.string.one_payment_sign_wechat_item);
        } else if (type == mPresenter.getAlipayChannel()) {
            return getString(R.string.one_payment_sign_alipay_item);
        } else if (type == mPresenter.getCreditCardChannel()) {
            return getString(R.string.one_payment_verify_credit_card_item);
        } else {
            return "";
        }
    }
}
