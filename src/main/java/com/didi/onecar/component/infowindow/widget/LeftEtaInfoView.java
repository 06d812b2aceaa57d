/*
 * Info window content with an optional right-side hint text and an ETA block that holds a caption
 * and a formatted waited time, set apart by a divider line. setData passes an EtaTextModel's hint
 * to setRightFirstText and its ETA model to showEta, and each setter hides its view with GONE when
 * given null or empty input.
 */
package com.didi.onecar.component.infowindow.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.onecar.component.infowindow.model.EtaTextModel;
import com.didi.onecar.component.infowindow.model.WaitRspPopETATimeModel;
import com.didi.onecar.component.mapline.util.MapLineUtils;
import com.didi.onecar.util.StringUtils;
import com.garmetro.guarana.R;

public class LeftEtaInfoView extends RelativeLayout {
    private TextView copywriterText;
    private TextView timeText;
    private TextView rightFirstText;
    private LinearLayout etaLayout;
    private View lineView;

    public LeftEtaInfoView(Context context) {
        this(context, null);
    }

    public LeftEtaInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftEtaInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // The child lookups below must run after inflation, since they search this inflated
        // layout.
        inflate(getContext(), R.layout.gua_map_left_eta_info_window, this);
        copywriterText = (TextView) findViewById(R.id.oc_map_left_eta_copywriter_text);
        timeText = (TextView) findViewById(R.id.oc_map_left_eta_time_text);
        rightFirstText = (TextView) findViewById(R.id.oc_map_left_eta_right_first);
        etaLayout = (LinearLayout) findViewById(R.id.oc_map_left_eta_layout);
        lineView = findViewById(R.id.oc_map_left_eta_line);
    }

    public void showEta(WaitRspPopETATimeModel model) {
        if (model == null) {
            // A null model hides both the ETA block and its divider; the caption and time keep
            // their previous text.
            etaLayout.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            return;
        }

        etaLayout.setVisibility(View.VISIBLE);
        lineView.setVisibility(View.VISIBLE);

        if (StringUtils.isEmpty(model.getWaitedText())) {
            copywriterText.setVisibility(View.GONE);
        } else {
            copywriterText.setText(model.getWaitedText());
            copywriterText.setVisibility(View.VISIBLE);
        }

        // Only the text is set here; a timeText hidden earlier by setTimeText stays hidden.
        timeText.setText(MapLineUtils.formatDuration(model.getWaitedTime()));
    }

    public void setRightFirstText(CharSequence text) {
        // TextUtils.isEmpty treats null and zero-length text alike, so either hides the view.
        if (TextUtils.isEmpty(text)) {
            rightFirstText.setVisibility(View.GONE);
            return;
        }
        rightFirstText.setVisibility(VISIBLE);
        rightFirstText.setText(text);
    }

    public void setTimeText(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            timeText.setVisibility(View.GONE);
        } else {
            timeText.setVisibility(VISIBLE);
            timeText.setText(text);
        }
    }

    public void setData(EtaTextModel etaText) {
        // A null model returns early and leaves every child as it was, unlike showEta(null), which
        // hides the ETA block.
        if (etaText == null) {
            return;
        }

        // 先设置右侧文字
        setRightFirstText(etaText.getHintText());
        // 再设置ETA预估时间
        showEta(etaText.getEtaModel());
    }

}
