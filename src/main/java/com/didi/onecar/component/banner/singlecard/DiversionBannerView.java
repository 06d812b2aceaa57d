/*
 * Reuses its parent's countdown ring with a different layout, adding a tappable text view and an
 * arrow. The parent's constructors call initViews, so the override here fills both the inherited
 * title and progress fields and this class's own views before any timer logic runs. bindData then
 * decorates the extra views and passes the model to the parent, which starts the countdown.
 */
package com.didi.onecar.component.banner.singlecard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.onecar.component.banner.model.BannerSingleCardModel;
import com.didi.onecar.util.StringUtils;
import com.didi.onecar.widgets.RoundProgressBar;
import com.garmetro.guarana.R;

public class DiversionBannerView extends ProgressBannerView {
    private ImageView arrowView;
    private ButtonClickListener buttonClickListener;
    private TextView goToPollingView;

    public DiversionBannerView(Context context) {
        super(context);
    }

    public DiversionBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiversionBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DiversionBannerView(Context context, AttributeSet attrs, int defStyleAttr,
                               int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * This runs from inside the parent constructor, before this class's field initializers would
     * run. The fields here have none, so the views found here survive. Giving any of them an
     * initializer such as = null would wipe them after this runs.
     */
    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.oc_banner_diversion_progress_layout, this);
        titleView = (TextView) findViewById(R.id.oc_banner_small_round_progress_layout_tv);
        progressBar = (RoundProgressBar) findViewById(R.id.oc_banner_small_round_progress_layout_progressbar);
        goToPollingView = (TextView) findViewById(R.id.oc_banner_go_to_polling_tv);
        arrowView = (ImageView) findViewById(R.id.oc_banner_text_layout_arrow);
    }

    @Override
    public void setOnBannerButtonClickListener(ButtonClickListener listener) {
        buttonClickListener = listener;
    }

    @Override
    public void bindData(final BannerSingleCardModel model) {
        // The arrow is only ever made visible, never hidden, so binding a non-clickable model
        // after a clickable one leaves it showing.
        if (model.clickable) {
            arrowView.setVisibility(VISIBLE);
        }
        if (!StringUtils.isEmpty(model.iconUrl)) {
            goToPollingView.setText(model.iconUrl);
        }
        if (model.cardStyle != null) {
            goToPollingView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    model.cardStyle.onCancel();
                }
            });
        }
        // This must come last, because the parent applies the subtitle and starts the progress
        // timer.
        super.bindData(model);
    }
}
