/*
 * A single clickable row shows the currently chosen payment methods through a CurrentPaymentsView
 * and reports taps to the listener set through the PayWayView interface. Taps that
 * Utils.isFastDoubleClick flags are ignored. The label text takes one colour resource while the
 * row is clickable and another while it is not. setLabel reapplies the colour because it rebuilds
 * the labels.
 */
package com.didi.onecar.component.guaformpayment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.onecar.component.guaformpayment.widget.CurrentPaymentsView;
import com.didi.sdk.util.Utils;
import com.didi.travel.psnger.model.response.PayWayModel;
import com.garmetro.guarana.R;

import java.util.List;

public class PayWayEntryView extends RelativeLayout implements View.OnClickListener, PayWayView {

    private CurrentPaymentsView paymentsView;

    private PayWayView.FormPayWayClickListener listener;

    public PayWayEntryView(Context context) {
        super(context);
        initView();
    }

    public PayWayEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    protected void initView() {
        // The height comes from a dimension resource, and the width fills the parent.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getContext().getResources().getDimensionPixelSize(R.dimen.oc_form_payment_height)));
        setBackgroundResource(R.drawable.oc_form_pay_way_bg_selector);
        setOnClickListener(this);

        paymentsView = new CurrentPaymentsView(getContext());
        addView(paymentsView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void setLabel(List<PayWayModel.PayWayItem> payWayItems) {
        paymentsView.showPayWays(payWayItems);
        // The rebuilt labels take the colour of the row's current clickability.
        setClickable(isClickable());
    }

    @Override
    public void setOnFormPayWayClickedListener(FormPayWayClickListener clickListener) {
        this.listener = clickListener;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Overridden so every change in clickability also recolours the label text.
     */
    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        if (clickable) {
            applyTextColor(getResources().getColor(R.color.oc_color_666666));
        } else {
            applyTextColor(getResources().getColor(R.color.oc_color_D9D9D9));
        }
    }

    private void applyTextColor(int color) {
        // Only direct TextView children of the payments view are recoloured, and nested ones keep
        // their colour. Before any labels exist, there is nothing to recolour.
        if (paymentsView != null && paymentsView.getChildCount() > 0) {
            for (int i = 0; i < paymentsView.getChildCount(); i++) {
                View child = paymentsView.getChildAt(i);
                if (child instanceof TextView) {
                    ((TextView) child).setTextColor(color);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (!Utils.isFastDoubleClick()) {
            notifyClicked();
        }
    }

    private void notifyClicked() {
        // Without a listener, the tap is dropped silently.
        if (listener != null) {
            listener.onFormPayWayClicked();
        }
    }

}
