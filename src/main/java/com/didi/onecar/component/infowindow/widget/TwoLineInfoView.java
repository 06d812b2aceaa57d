/*
 * Info window content that shows a plain first line and a second line built in a gray style from
 * an AmountDetailModel. setData passes the model's two parts to setFirstLine and setSecondLine,
 * and each setter hides its line with GONE when given null or empty input.
 */
package com.didi.onecar.component.infowindow.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.onecar.component.infowindow.helper.InfoWindowBuilder;
import com.didi.onecar.component.infowindow.model.AmountDetailModel;
import com.didi.onecar.component.infowindow.model.WaitRspPopTwoLineModel;
import com.garmetro.guarana.R;

/**
 * 文字有两行的InfoView
 */
public class TwoLineInfoView extends RelativeLayout {
    /**
     * 第一行文字
     */
    private TextView firstLine;

    /**
     * 第二行文字
     */
    private TextView secondLine;

    public TwoLineInfoView(Context context) {
        this(context, null);
    }

    public TwoLineInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoLineInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.oc_map_eta_waited_info_window, this);

        firstLine = (TextView) findViewById(R.id.oc_map_left_eta_right_first);
        secondLine = (TextView) findViewById(R.id.oc_map_left_eta_right_second);
    }

    public void setFirstLine(String text) {
        // Null or empty text hides the first line rather than showing a blank row.
        if (TextUtils.isEmpty(text)) {
            firstLine.setVisibility(View.GONE);
            return;
        }

        firstLine.setVisibility(View.VISIBLE);
        firstLine.setText(text);
    }

    public void setSecondLine(AmountDetailModel amount) {
        if (amount == null) {
            secondLine.setVisibility(View.GONE);
            return;
        }

        // 显示第二行文字并设置样式
        secondLine.setVisibility(View.VISIBLE);
        // Clearing first makes the append below replace earlier content instead of adding to it.
        secondLine.setText("");

        // InfoWindowBuilder.buildGrayWindow turns the amount into a builder, and its built text
        // becomes the whole second line.
        secondLine.append(InfoWindowBuilder
                .buildGrayWindow(getContext(), amount).build());
    }

    public void setData(WaitRspPopTwoLineModel model) {
        // A null model leaves both lines as they were.
        if (model == null) {
            return;
        }

        setFirstLine(model.getFirstLineText());
        setSecondLine(model.getSecondLineText());
    }
}
