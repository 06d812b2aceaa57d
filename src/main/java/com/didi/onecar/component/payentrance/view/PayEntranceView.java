/*
 * Inflates its layout into itself, keeps the title, fee and button children, and passes text and
 * the click listener straight to them. getView returns the view itself, so the component can place
 * it directly.
 */
package com.didi.onecar.component.payentrance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.onecar.base.ViewProvider;
import com.garmetro.guarana.R;

/**
 * The pay entry of an order page (layout oc_pay_entrance_view): what is to be paid, the amount
 * and the button that starts paying.
 */
public class PayEntranceView extends LinearLayout implements ViewProvider {

    private final TextView titleView;
    private final TextView feeView;
    private final Button payButton;

    public PayEntranceView(Context context) {
        this(context, null);
    }

    public PayEntranceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating with this view as the root attaches the layout's children to it, which is what
        // lets findViewById find them here. The three ids must be present with these types, or the
        // casts or the later setters fail.
        LayoutInflater.from(context).inflate(R.layout.oc_pay_entrance_view, this);
        titleView = (TextView) findViewById(R.id.oc_pay_entrance_title);
        feeView = (TextView) findViewById(R.id.oc_pay_entrance_fee);
        payButton = (Button) findViewById(R.id.oc_pay_entrance_btn);
    }

    @Override
    public View getView() {
        return this;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setFee(CharSequence fee) {
        feeView.setText(fee);
    }

    /**
     * The listener goes on the button only, so taps elsewhere on the entry do not start paying.
     */
    public void setPayClickListener(OnClickListener listener) {
        payButton.setOnClickListener(listener);
    }
}
