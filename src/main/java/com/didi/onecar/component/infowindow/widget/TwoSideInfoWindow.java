/*
 * Shows a one-line pop-up with a left and a right message and an arrow, fed either by a
 * LineSwitchModel or by an ExpandableCardModel. Both setData overloads build text through
 * InfoWindowBuilder, set the arrow from a model flag, and show the right side only when its
 * builder is non-null. The ExpandableCardModel form combines a header and a body into the left
 * message.
 */
package com.didi.onecar.component.infowindow.widget;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.onecar.component.infowindow.helper.InfoWindowBuilder;
import com.didi.onecar.component.infowindow.helper.TextBuilder;
import com.didi.onecar.component.infowindow.model.ExpandableCardModel;
import com.didi.onecar.component.infowindow.model.LineSwitchModel;
import com.garmetro.guarana.R;

public class TwoSideInfoWindow extends LinearLayout {

    /**
     * Shown and hidden only together with the right message, through setRightVisibility.
     */
    private View  leftEtaLineView;
    private TextView leftMessageView;

    private TextView rightMessageView;

    private ImageView arrowView;

    /**
     * Each of the three constructors calls initView itself instead of chaining, so every path
     * inflates the layout exactly once.
     */
    public TwoSideInfoWindow( Context context) {
        super(context);
        initView(context);
    }

    public TwoSideInfoWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TwoSideInfoWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.gua_map_oneline_two_side_info_window, this);
        leftEtaLineView = findViewById(R.id.oc_map_left_eta_line);
        leftMessageView = (TextView) findViewById(R.id.left_message);
        rightMessageView = (TextView) findViewById(R.id.right_message);

        arrowView = (ImageView) findViewById(R.id.arrow);
    }

    public void setLeftMessage(SpannableString text) {
        leftMessageView.setText(text);
    }

    public void setRightMessage(SpannableString text) {
        rightMessageView.setText(text);
    }

    public void setArrowVisibility(boolean visibility) {
        if(visibility) {
            arrowView.setVisibility(View.VISIBLE);
        }
        else {
            arrowView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the right message and leftEtaLineView together with GONE, so the left message stands
     * alone when there is no right text.
     */
    public void setRightVisibility(boolean visibility) {
        if(visibility) {
            leftEtaLineView.setVisibility(View.VISIBLE);
            rightMessageView.setVisibility(View.VISIBLE);
        }
        else {
            leftEtaLineView.setVisibility(View.GONE);
            rightMessageView.setVisibility(View.GONE);
        }
    }

    /**
     * Null data changes nothing. A null left builder keeps the previous left text, while a null
     * right builder hides the right side, so stale right text is never shown.
     */
    public void setData(LineSwitchModel data) {
        if (data != null) {
            setArrowVisibility(data.getSwitched());

            TextBuilder left = InfoWindowBuilder.buildWindow(getContext(), data.getLeftLine());
            if (left != null) {
                setLeftMessage(left.build());
            }

            TextBuilder right = InfoWindowBuilder.buildWindow(getContext(), data.getRightLine());
            if (right != null) {
                setRightVisibility(true);
                setRightMessage(right.build());
            }
            else {
                setRightVisibility(false);
            }
        }
    }

    public void setData(ExpandableCardModel data) {
        if (data != null) {
            setArrowVisibility(data.getExpanded());

            // When a header builder exists, the body is passed to fillWindow together with that
            // builder, and the left text is later built from that same builder; without a header,
            // the body alone is built. Example: header null and body set gives the body text only,
            // while both null leaves the left message unchanged.
            TextBuilder left = InfoWindowBuilder.buildWindow(getContext(), data.getHeader());
            if (left != null) {
                InfoWindowBuilder.fillWindow(getContext(), data.getBody(), left);
            }
            else {
                left = InfoWindowBuilder.buildWindow(getContext(), data.getBody());
            }
            if (left != null) {
                setLeftMessage(left.build());
            }

            // The footer alone decides the right side, in the same way as the right line in the
            // LineSwitchModel overload.
            TextBuilder right = InfoWindowBuilder.buildWindow(getContext(), data.getFooter());
            if (right != null) {
                setRightVisibility(true);
                setRightMessage(right.build());
            }
            else {
                setRightVisibility(false);
            }
        }
    }
}
