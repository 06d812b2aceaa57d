/*
 * Inflates the tip layout without attaching it to the container, so the caller must add getView's
 * result itself. Visibility applies to the whole root, and text goes to the inner message
 * TextView.
 */
package com.didi.onecar.component.notopencity.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmetro.guarana.R;

public class NotOpenCityViewImpl implements NotOpenCityView {
    private TextView messageView;
    private View rootView;


    public NotOpenCityViewImpl(Context context, ViewGroup container) {
        initView(context, container);
    }

    private void initView(Context context, ViewGroup container) {
        rootView = LayoutInflater.from(context).inflate(R.layout.oc_not_open_city_layout, container, false);
        // Stays null if the layout lacks this id; setTipText checks for that.
        messageView = (TextView) rootView.findViewById(R.id.oc_not_open_city_msg);
    }

    @Override
    public void setTipText(String msg) {
        if (messageView != null) {
            messageView.setText(msg);
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void setTipVisibility(int visibility) {
        // Hides or shows the entire inflated layout, not only the message.
        rootView.setVisibility(visibility);
    }
}
