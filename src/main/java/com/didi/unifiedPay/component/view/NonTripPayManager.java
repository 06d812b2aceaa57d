/*
 * Switches a PaymentView between its loading, success and business layouts for non-trip payments.
 * It works on the view's fields directly (mListener, payStateLayout, payBizViewLayout), so it
 * relies on sharing their package. Pressing the pay button changes nothing here.
 */
package com.didi.unifiedPay.component.view;

import android.content.Context;
import android.view.View;

import com.didi.unified.pay.R;
import com.didi.unifiedPay.component.widget.LoadingStateView;

public class NonTripPayManager implements IPayManager {

    /**
     * Used to load the loading message and to create a LoadingStateView when none is present.
     */
    private Context context;

    private PaymentView paymentView;

    public NonTripPayManager(Context context, PaymentView countView) {
        this.context = context;
        paymentView = countView;
    }

    @Override
    public void showQueryPayResultView(boolean isShow) {
        // The listener hears only when the view is shown, and only if it is set. Hiding still goes
        // through showLoadingView with false.
        if (isShow && paymentView.mListener != null) {
            paymentView.mListener.onShowQueryPayResultView();
        }

        // The message is loaded on both paths, even when it is only passed along with the hide
        // flag.
        String msg = context.getResources().getString(R.string.oc_pay_loading_state_string);
        paymentView.showLoadingView(msg, isShow);
    }

    @Override
    public void showSuccessView(boolean success, String msg) {
        if (success) {
            if (paymentView.mListener != null) {
                paymentView.mListener.onPaySuccess();
            }
            boolean hasChild = false;
            LoadingStateView loadingStateView = null;
            // A LoadingStateView already sitting first in the state layout is reused. hasChild
            // then means it is on screen, so only its text and state change and the layouts are
            // left alone.
            if (paymentView.payStateLayout.getChildCount() > 0) {
                View view = paymentView.payStateLayout.getChildAt(0);
                if (view instanceof LoadingStateView) {
                    loadingStateView = (LoadingStateView) view;
                    hasChild = true;
                }
            }
            if (loadingStateView == null){
                loadingStateView = new LoadingStateView(context);
            }
            loadingStateView.setText(msg);
            loadingStateView.changeState(LoadingStateView.State.SUCCESS_STATE);
            if (!hasChild) {
                paymentView.showPayStateView(loadingStateView);
                paymentView.payBizViewLayout.setVisibility(View.GONE);
                paymentView.payStateLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // A failure clears every state view and brings back the business layout.
            paymentView.payStateLayout.removeAllViews();
            paymentView.payStateLayout.setVisibility(View.GONE);
            paymentView.payBizViewLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPayBtnClick() {

    }
}
