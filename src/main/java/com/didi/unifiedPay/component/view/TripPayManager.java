/*
 * Handles the pay-result query and success states of a PaymentView for trip payments. When the pay
 * button started the payment, progress and success are shown on the button itself. The button is
 * set to LOADING and the root group's intercept flag is turned on. Otherwise the full loading view
 * or state view is used, as in the non-trip case. Hiding the query state clears the loading view
 * and calls resetViewClickable.
 */
package com.didi.unifiedPay.component.view;

import android.content.Context;
import android.view.View;

import com.didi.unified.pay.R;
import com.didi.unifiedPay.component.widget.LoadingStateView;

/**
 * 行程支付中查询结果与支付成功时的UI变化
 */
public class TripPayManager implements IPayManager {
    

    private Context context;

    private PaymentView paymentView;

    public TripPayManager(Context context, PaymentView countView) {
        this.context = context;
        paymentView = countView;
    }

    @Override
    public void showQueryPayResultView(boolean isShow) {
        if (isShow) {
            if (paymentView.mListener != null) {
                paymentView.mListener.onShowQueryPayResultView();
            }

            // After a button press, any loading view still on screen is dismissed first, so that
            // only the button shows progress.
            if (paymentView.payBtnClicked) {
                if (paymentView.isShowLoadingStateView()) {
                    paymentView.showLoadingView("", false);
                }
                lockPayButton();
            } else {
                String loadingMsg = context.getString(R.string.oc_pay_loading_state_string);
                paymentView.showLoadingView(loadingMsg, isShow);
            }
        } else {
            // An empty message is passed because the call only hides the loading view.
            paymentView.showLoadingView("", false);
            paymentView.resetViewClickable();
        }
    }

    /**
     * 显示支付成功的状态
     */
    @Override
    public void showSuccessView(boolean success, String msg) {
        if (success) {
            if (paymentView.mListener != null) {
                paymentView.mListener.onPaySuccess();
            }
            // Success appears on the button only when the button was pressed and the business view
            // is still visible. Otherwise the state view is used, reusing an existing
            // LoadingStateView in the same way as the non-trip case.
            if (paymentView.payBtnClicked && paymentView.isShowBizView()) {
                paymentView.showSuccessOnPayBtn();
            } else {
                boolean hasChild = false;
                LoadingStateView loadingStateView = null;
                if (paymentView.payStateLayout.getChildCount() > 0) {
                    View view = paymentView.payStateLayout.getChildAt(0);
                    if (view instanceof LoadingStateView) {
                        loadingStateView = (LoadingStateView) view;
                        hasChild = true;
                    }
                }
                if (loadingStateView == null) {
                    loadingStateView = new LoadingStateView(context);
                }
                loadingStateView.setText(msg);
                loadingStateView.changeState(LoadingStateView.State.SUCCESS_STATE);
                if (!hasChild) {
                    paymentView.showPayStateView(loadingStateView);
                    paymentView.payBizViewLayout.setVisibility(View.GONE);
                    paymentView.payStateLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // A failure clears the state views and restores the business layout through
            // showBizViewLayout.
            paymentView.payStateLayout.removeAllViews();
            paymentView.showBizViewLayout();
        }
    }


    @Override
    public void onPayBtnClick() {
        // 显示加载状态下的支付按钮
        paymentView.setPayBtnState(PayBtnState.LOADING);
        // Sets the root group's intercept flag together with the loading button. lockPayButton
        // sets the same pair when a query starts after a button press.
        paymentView.rootGroupView.setIntercept(true);
    }


    /**
     * 锁定支付按钮
     *
     */
    private void lockPayButton() {
        // The flag is set only if it is not already on. The button is put into LOADING either way.
        if (!paymentView.rootGroupView.isIntercept()) {
            paymentView.rootGroupView.setIntercept(true);
        }
        paymentView.setPayBtnState(PayBtnState.LOADING);
    }

}
