/*
 * Shows a compact variant of the progress banner by inflating its own small layout and filling the
 * title, progress bar and arrow views. The constructors only pass through to ProgressBannerView;
 * the overriding initViews assigns the inherited titleView and progressBar fields along with this
 * class's arrow, and bindData adds the arrow before handing over to the superclass.
 */
package com.didi.onecar.component.banner.singlecard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.onecar.component.banner.model.BannerSingleCardModel;
import com.didi.onecar.widgets.RoundProgressBar;
import com.garmetro.guarana.R;

public class SmallRoundProgressBannerView extends ProgressBannerView {
    private ImageView arrowView;


    public SmallRoundProgressBannerView(Context context) {
        super(context);
    }

    public SmallRoundProgressBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmallRoundProgressBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SmallRoundProgressBannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Overrides the superclass setup so this small layout is inflated; it must assign the
     * inherited titleView and progressBar as well as arrowView.
     */
    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.oc_banner_small_round_progress_layout, this);
        titleView = (TextView) findViewById(R.id.oc_banner_small_round_progress_layout_tv);
        progressBar = (RoundProgressBar) findViewById(R.id.oc_banner_small_round_progress_layout_progressbar);
        arrowView = (ImageView) findViewById(R.id.oc_banner_text_layout_arrow);
    }

    @Override
    public void bindData(BannerSingleCardModel model) {
        // The arrow is handled before super.bindData and is only ever made visible here, never
        // hidden.
        if(model.clickable) {
            arrowView.setVisibility(View.VISIBLE);
        }
        super.bindData(model);
    }
}
