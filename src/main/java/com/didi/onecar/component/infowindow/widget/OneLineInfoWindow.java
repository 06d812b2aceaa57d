/*
 * Turns one of three model types into the text of a single message view and sets an arrow's
 * visibility from a flag on the model. Each setData overload leaves the view unchanged when its
 * model is null.
 */
package com.didi.onecar.component.infowindow.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.onecar.component.infowindow.helper.InfoWindowBuilder;
import com.didi.onecar.component.infowindow.helper.TextBuilder;
import com.didi.onecar.component.infowindow.model.LineToggleModel;
import com.didi.onecar.component.infowindow.model.SpannableTextModel;
import com.didi.onecar.component.infowindow.model.TextPairFlagModel;
import com.garmetro.guarana.R;

/**
 * 地图上显示的单行文字paopao
 */
public class OneLineInfoWindow extends LinearLayout {
    private TextView messageView;
    private ImageView arrowView;

    public OneLineInfoWindow(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.gua_map_oneline_info_window, this);
        messageView = (TextView) findViewById(R.id.message);
        arrowView = (ImageView) findViewById(R.id.arrow);
    }

    public void setMessage(SpannableString message) {
        messageView.setText(message);
    }

    public void setArrowVisibility(boolean visible) {
        if (visible) {
            arrowView.setVisibility(VISIBLE);
        } else {
            arrowView.setVisibility(GONE);
        }
    }

    public void setData(SpannableTextModel data) {
        if(data != null) {
            setArrowVisibility(data.getEmphasized());

            // Prefers the already styled text; otherwise wraps the plain text as one small white
            // segment.
            if (data.getSpannedText() != null) {
                setMessage(data.getSpannedText());
            } else {
                TextBuilder builder = new TextBuilder(getContext());
                builder.append(data.getText(), R.dimen.oc_map_window_text_size_small, R.color.white);
                setMessage(builder.build());
                // The message has already been built and set, so clearing the builder here does
                // not affect what is shown.
                builder.clear();
            }
        }
    }

    public void setData(LineToggleModel data) {
        if(data != null) {
            setArrowVisibility(data.getToggled());
            // An empty lower-line label is replaced by a single space on the caller's model
            // itself, so the change persists after this call.
            if (data.getLowerLine() != null && TextUtils.isEmpty(data.getLowerLine().getLabel())) {
                data.getLowerLine().setLabel(" ");
            }
            TextBuilder textBuilder = InfoWindowBuilder.buildWindow(getContext(), data.getUpperLine());
            // With no upper line, the null result from buildWindow is replaced by an empty
            // builder, so fillWindow still has a builder to append the lower line to.
            if (textBuilder == null) {
                textBuilder = new TextBuilder(getContext());
            }
            textBuilder = InfoWindowBuilder.fillWindow(getContext(),data.getLowerLine(),textBuilder);
            setMessage(textBuilder.build());
        }
    }

    public void setData(TextPairFlagModel data) {
        if(data != null) {
            setArrowVisibility(data.getEnabled());

            TextBuilder builder = new TextBuilder(getContext());
            // The primary text in black and the secondary text in orange are joined with no
            // separator; when both are empty, the message is set from an empty builder.
            if (!TextUtils.isEmpty(data.getPrimary())) {
                builder.append(data.getPrimary(), R.dimen.oc_map_window_text_size_small, R.color.oc_map_window_black);
            }

            if (!TextUtils.isEmpty(data.getSecondary())) {
                builder.append(data.getSecondary(), R.dimen.oc_map_window_text_size_small, R.color.oc_map_window_orange);
            }

            setMessage(builder.build());
        }
    }
}
