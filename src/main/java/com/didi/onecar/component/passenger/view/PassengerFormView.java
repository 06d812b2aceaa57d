/*
 * A horizontal LinearLayout implementation of PassengerView. It inflates the form cell layout into
 * itself, keeps the title TextView, and forwards a click anywhere on the cell to the registered
 * PassengerFormClickListener. setPassengerInfo shows the given text, or the default prompt string
 * when the text is null or empty. All three constructors share initView.
 */
package com.didi.onecar.component.passenger.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.garmetro.guarana.R;

/**
 * A simple implementation view of select passenger
 */
public class PassengerFormView extends LinearLayout
        implements View.OnClickListener, PassengerView {

    private TextView titleView;
    /**
     * Null until setOnPassengerFormViewClickListener is called, and clicks are dropped while it is
     * null.
     */
    private PassengerFormClickListener clickListener;

    public PassengerFormView(Context context) {
        super(context);
        initView(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public PassengerFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public PassengerFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void setPassengerInfo(String name) {
        // Null or "" restores the default prompt, and the presenter passes null to clear the
        // field.
        if (TextUtils.isEmpty(name)) {
            titleView.setText(R.string.oc_select_passenger_default_txt);
        } else {
            titleView.setText(name);
        }
    }

    @Override
    public void setOnPassengerFormViewClickListener(PassengerFormClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onFormClick();
        }
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the layout's children become children of this view itself.
        inflater.inflate(R.layout.oc_select_passenger_form_cell, this, true);

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.oc_form_item_bg_selector);

        // This must run after the inflate, because the id lives in the inflated layout; earlier,
        // titleView would be null.
        titleView = (TextView) findViewById(R.id.oc_form_select_passenger_txt);

        // The listener is set on the whole cell, not just the text, so any tap on the row counts.
        setOnClickListener(this);
    }

}
