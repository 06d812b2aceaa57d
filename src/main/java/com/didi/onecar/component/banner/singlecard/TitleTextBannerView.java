/*
 * Banner card with a title, a content line and an arrow, filled from a BannerSingleCardModel. Both
 * constructors inflate the layout and cache its child views. bindData writes the title and
 * subtitle only when they are non-empty and shows the arrow when the model is clickable, while
 * refreshData updates only the title. The click listener is held in a field and handed back by
 * getOnBannerClickListener, and getModifyTextView exposes the title view so callers can change it
 * directly.
 */
package com.didi.onecar.component.banner.singlecard;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.onecar.component.banner.model.BannerSingleCardModel;
import com.garmetro.guarana.R;

public class TitleTextBannerView extends LinearLayout implements BannerView {
    private TextView titleText;
    private TextView contentText;
    private ImageView arrowImage;
    private RelativeLayout rootView;

    private BannerClickListener clickListener;

    public TitleTextBannerView(Context context) {
        super(context);
        initView();
    }

    public TitleTextBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.oc_banner_with_title_text_layout, this);
        titleText = (TextView) findViewById(R.id.oc_banner_text_layout_title_tv);
        contentText = (TextView) findViewById(R.id.oc_banner_text_layout_content_tv);
        arrowImage = (ImageView) findViewById(R.id.oc_banner_text_layout_arrow);
        rootView = (RelativeLayout) findViewById(R.id.root_view);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void bindData(BannerSingleCardModel model) {
        // An empty title or subtitle leaves whatever text the view already shows, so rebinding
        // with blank values does not clear the old text.
        if (!TextUtils.isEmpty(model.title)) {
            titleText.setText(model.title);
        }

        if (!TextUtils.isEmpty(model.subtitle)) {
            contentText.setText(model.subtitle);
        }

        // The arrow is only ever made visible here; a later bind with clickable false does not
        // hide it again.
        if (model.clickable) {
            arrowImage.setVisibility(VISIBLE);
        }
    }


    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public TextView getModifyTextView() {
        return titleText;
    }

    @Override
    public void setOnBannerClickListener(BannerClickListener bannerClickListener) {
        // The listener is only stored here; the getter returns the same instance.
        this.clickListener = bannerClickListener;
    }

    @Override
    public void setOnBannerButtonClickListener(ButtonClickListener buttonClickListener) {

    }

    @Override
    public void setOnProgressFinishListener(ProgressFinishListener progressFinishListener) {

    }

    @Override
    public BannerClickListener getOnBannerClickListener() {
        return clickListener;
    }

    @Override
    public void refreshData(BannerSingleCardModel model) {
        // Only the title is refreshed; the subtitle and the arrow keep the state from the last
        // bindData.
        if (!TextUtils.isEmpty(model.title)) {
            titleText.setText(model.title);
        }
    }
}
