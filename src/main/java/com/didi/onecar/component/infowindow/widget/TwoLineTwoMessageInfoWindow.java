/*
 * Shows two stacked lines of styled text in a two-row pop-up with an optional arrow. setData reads
 * a LineOptionModel, builds each line through InfoWindowBuilder.buildWindow and writes the result,
 * while the model's checked flag decides whether the arrow shows.
 */
package com.didi.onecar.component.infowindow.widget;

import android.content.Context;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.onecar.component.infowindow.helper.InfoWindowBuilder;
import com.didi.onecar.component.infowindow.helper.TextBuilder;
import com.didi.onecar.component.infowindow.model.LineOptionModel;
import com.garmetro.guarana.R;

public class TwoLineTwoMessageInfoWindow extends RelativeLayout {

    private TextView lineOneView;

    private TextView lineTwoView;

    private ImageView arrowView;

    public TwoLineTwoMessageInfoWindow(Context context) {
        super(context);
        initView(context);
    }

    /**
     * The background is always the two-row one, set before inflating; the three lookups must
     * follow inflate, which adds the layout's children to this view.
     */
    private void initView(Context context) {
        setBackgroundResource(R.drawable.oc_map_pop_tworow);
        setGravity(Gravity.CENTER_VERTICAL);

        inflate(context, R.layout.oc_map_twoline_two_message_info_window, this);
        lineOneView = (TextView) findViewById(R.id.line_one_message);

        lineTwoView = (TextView) findViewById(R.id.line_two_message);

        arrowView = (ImageView) findViewById(R.id.arrow);
    }

    public void setLineOneMessage(SpannableString text) {
        lineOneView.setText(text);
    }

    public void setLineTwoMessage(SpannableString text) {
        lineTwoView.setText(text);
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
     * Null data changes nothing. A null builder skips only its own line and leaves the text that
     * line already had, so reusing the window with a model whose secondary line gives no builder
     * still shows the earlier second line.
     */
    public void setData(LineOptionModel data) {
        if (data != null) {
            setArrowVisibility(data.getChecked());

            TextBuilder primary = InfoWindowBuilder.buildWindow(getContext(), data.getPrimaryLine());
            if (primary != null) {
                setLineOneMessage(primary.build());
            }

            TextBuilder secondary = InfoWindowBuilder.buildWindow(getContext(), data.getSecondaryLine());
            if (secondary != null) {
                setLineTwoMessage(secondary.build());
            }
        }
    }

}
