/*
 * Inflates the bill-info layout and shows text in its single message field. Both setMessage and
 * setBriefInfo write to that same field, so the last call wins. The title is not drawn here at
 * all: it is handed off as an event for whatever screen owns the title bar.
 */
package com.didi.onecar.component.billinfo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.onecar.base.EventBus2;
import com.didi.onecar.base.pair.KeyValuePair;
import com.garmetro.guarana.R;

/**
 * <p> Description: View
 */

public class BillInfoViewImpl implements BillInfoViewInterface{

    private View rootView;
    private TextView messageView;

    public BillInfoViewImpl(Context context, ViewGroup container) {
        // Passing false for attach keeps the inflated view out of the container, so whoever calls
        // getView is responsible for adding it.
        rootView = LayoutInflater.from(context).inflate(R.layout.bill_info_layout, container, false);
        messageView = (TextView) rootView.findViewById(R.id.message);
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    @Override
    public void setBriefInfo(String info) {
        // The brief summary has no field of its own and overwrites any text set earlier through
        // setMessage.
        setMessage(info);
    }

    @Override
    public void setTitle(String title) {
        // Publishes the title with an empty key and the title as the value, leaving the actual
        // title bar to a subscriber of this action.
        EventBus2.getInstance().publish("action_set_title", new KeyValuePair("", title));
    }
}
