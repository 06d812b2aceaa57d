/*
 * Inflates the confirmation layout and exposes its three TextViews through setters that take
 * either a string resource id or a CharSequence. setStyle switches between two fixed heights and
 * two bottom-text colours. The root is inflated with attachToRoot false, so the caller must add
 * getView() to a parent itself.
 */
package com.didi.onecar.component.formconfirm.view;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didi.onecar.util.ScreenUtil;
import com.garmetro.guarana.R;

public class DepartureConfirmView implements IDepartureConfirmView {

    private TextView topMessageView;
    private TextView middleMessageView;
    private TextView bottomMessageView;

    private Context context;
    private View rootView;

    public DepartureConfirmView(Context context, ViewGroup parent) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.oc_confirm_layout, parent, false);
        // The casts assume these ids are TextViews in oc_confirm_layout. A missing id leaves a
        // null field that fails on the first setText.
        topMessageView = (TextView) rootView.findViewById(R.id.top_message);

        middleMessageView = (TextView) rootView.findViewById(R.id.middle_message);
        bottomMessageView = (TextView) rootView.findViewById(R.id.bottom_message);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void setTopMessage(@StringRes int messageRes) {
        topMessageView.setText(messageRes);
    }

    @Override
    public void setTopMessage(CharSequence message) {
        topMessageView.setText(message);
    }

    @Override
    public void setMiddleMessage(@StringRes int messageRes) {
        middleMessageView.setText(messageRes);
    }

    @Override
    public void setMiddleMessage(CharSequence message) {
        middleMessageView.setText(message);
    }

    @Override
    public void setBottomMessage(@StringRes int messageRes) {
        bottomMessageView.setText(messageRes);
    }

    @Override
    public void setBottomMessage(CharSequence message) {
        bottomMessageView.setText(message);
    }

    @Override
    public void setStyle(Style type) {
        if (type == Style.Warning) {
            // Warning gives a full-width panel 140 dp tall, with the bottom text in
            // oc_color_EA323E. dp2px scales by screen density; for example, 140 dp at density 2.0
            // is about 280 px.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(context, 140.0F));
            rootView.setLayoutParams(layoutParams);
            bottomMessageView.setTextColor(context.getResources().getColor(R.color.oc_color_EA323E));


        } else {
            // Every other value, null included, takes this branch: 130 dp tall, with
            // oc_color_666666.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(context, 130.0F));
            rootView.setLayoutParams(layoutParams);
            bottomMessageView.setTextColor(context.getResources().getColor(R.color.oc_color_666666));

        }
    }
}
