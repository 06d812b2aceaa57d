/*
 * Inflates a layout holding three TextViews once in the constructor and exposes its root as the
 * view. Each setter shows its TextView with the given text, or hides it with GONE when the text is
 * empty, so unused slots take no space.
 */
package com.didi.onecar.component.orderinfobar.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.didi.onecar.util.StringUtils;
import com.garmetro.guarana.R;

public class OrderInfoBarViewImpl implements OrderInfoBarView {

    private View rootView;
    private TextView firstText;
    private TextView secondText;
    private TextView thirdText;

    public OrderInfoBarViewImpl(Context context) {
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflated with no parent, so the root's layout params only take effect once a container
        // adds it.
        rootView = LayoutInflater.from(context).inflate(R.layout.oc_orderinfobar_view, null);
        firstText = (TextView) rootView.findViewById(R.id.oc_tv_orderinfo_first);
        secondText = (TextView) rootView.findViewById(R.id.oc_tv_orderinfo_second);
        thirdText = (TextView) rootView.findViewById(R.id.oc_tv_orderinfo_third);
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void setFirstText(String text) {
        setTextOrHide(firstText, text);
    }

    @Override
    public void setSecondText(String text) {
        setTextOrHide(secondText, text);
    }

    @Override
    public void setThirdText(String text) {
        setTextOrHide(thirdText, text);
    }

    /**
     * Does nothing when the TextView was not found in the layout.
     */
    private void setTextOrHide(TextView textView, String text) {
        if (textView != null) {
            if (StringUtils.isEmpty(text)) {
                // GONE rather than INVISIBLE, so the hidden slot collapses instead of leaving a
                // gap.
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(text);
            }
        }
    }
}
