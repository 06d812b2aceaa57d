/*
 * Recharge variant of the channel dialog: shows the fee row and recharge texts, labels the WeChat,
 * Alipay and credit-card rows, and on the open button asks a RechargeDialogPresenter to pay. Rows
 * for any other channel id get an empty hint and therefore stay blank.
 */
package com.didi.sdk.pay.cashier.view;

import android.view.View;
import android.widget.TextView;

import com.didi.sdk.pay.cashier.presenter.IPayDialogPresenter;
import com.didi.sdk.pay.cashier.presenter.RechargeDialogPresenter;
import com.didi.sdk.payment.R;

public class RechargeDialogFragment extends PayDialogFragment {

    @Override
    protected IPayDialogPresenter getPresenter() {
        return new RechargeDialogPresenter(this);
    }

    @Override
    protected void initChannelInfo(TextView openButton, View feeLayout, TextView title, TextView subtitle) {
        openButton.setText(R.string.one_payment_recharge);
        feeLayout.setVisibility(View.VISIBLE);
        title.setText(R.string.one_payment_recharge_fee);
        subtitle.setText(R.string.one_payment_subtitle_recharge);
    }

    @Override
    protected void handleBindClick() {
        int cardType = getArguments().getInt("CARD_TYPE");
        // Passes the CARD_TYPE argument (0 when absent), the selected channel and the amount in
        // hundredths.
        mPresenter.pay(getActivity(), cardType, mCurrentChannel, mAmount);
    }

    @Override
    protected String getItemHint(int type) {
        if (type == mPresenter.getWeChatChannel()) {
            return getString(R.string.one_payment_recharge_wechat_item);
        } else if (type == mPresenter.getAlipayChannel()) {
            return getString(R.string.one_payment_recharge_alipay_item);
        } else if (type == mPresenter.getCreditCardChannel()) {
            return getString(R.string.one_payment_verify_credit_card_item);
        } else {
            return "";
        }
    }
}
