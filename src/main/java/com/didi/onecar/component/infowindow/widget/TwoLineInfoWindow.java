/*
 * A pop-up with a title line, a subtitle line and an arrow image, each set directly by the caller
 * with no models or builders involved.
 */
package com.didi.onecar.component.infowindow.widget;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmetro.guarana.R;

public class TwoLineInfoWindow extends LinearLayout {

    private TextView titleView;
    private TextView subTitleView;
    private ImageView arrowView;

    /**
     * Only a context constructor exists and it sets no background, so any background comes from
     * the inflated layout or from the caller.
     */
    public TwoLineInfoWindow(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.oc_map_twoline_info_window, this);
        titleView = (TextView) findViewById(R.id.tv_message_title);
        subTitleView = (TextView) findViewById(R.id.tv_message_sub);
        arrowView = (ImageView) findViewById(R.id.img_arrow);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(SpannableString title) {
        titleView.setText(title);
    }

    public void setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
    }

    public void setSubTitle(SpannableString subTitle) {
        subTitleView.setText(subTitle);
    }

    /**
     * true shows the arrow; false uses GONE so the arrow takes no layout space.
     */
    public void setArrowVisibility(boolean visibility) {
        if(visibility) {
            arrowView.setVisibility(View.VISIBLE);
        }
        else {
            arrowView.setVisibility(View.GONE);
        }
    }

}
