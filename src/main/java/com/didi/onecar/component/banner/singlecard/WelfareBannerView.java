/*
 * Shows a benefits card with highlighted text, an image and an optional arrow. bindData picks the
 * image from the model, trying a remote source first and a resource id as the fallback.
 * refreshData only replaces the text, so the image and arrow set by bindData stay until bindData
 * runs again.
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

import com.bumptech.glide.Glide;
import com.didi.onecar.component.banner.model.BannerSingleCardModel;
import com.didi.onecar.util.SpanUtil;
import com.garmetro.guarana.R;

/**
 * 福利banner
 */
public class WelfareBannerView extends LinearLayout
        implements BannerView {

    private TextView welfareTextView;
    private ImageView arrowView;
    private ImageView welfareImageView;
    private RelativeLayout rootView;
    /**
     * Kept only for getOnBannerClickListener; this view sets no click handler itself.
     */
    private BannerView.BannerClickListener clickListener;

    public WelfareBannerView(Context context) {
        super(context);
        initViews();
    }

    public WelfareBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.oc_banner_welfare_layout, this);
        welfareTextView = (TextView) findViewById(R.id.oc_banner_welfare_layout_tv);
        arrowView = (ImageView) findViewById(R.id.oc_banner_text_layout_arrow);
        welfareImageView = (ImageView) findViewById(R.id.oc_banner_welfare_layout_im);
        rootView = (RelativeLayout) findViewById(R.id.root_view);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void bindData(BannerSingleCardModel model) {
        setContent(model);
        // A non-empty secondaryText is loaded by Glide as the image source, with model.height as
        // the resource shown if the load fails. With an empty secondaryText and a zero height, the
        // image stays unchanged.
        if (!TextUtils.isEmpty(model.secondaryText)) {
            Glide.with(getContext()).load(model.secondaryText).error(model.height).into(welfareImageView);
        } else if (model.height != 0) {
            welfareImageView.setImageResource(model.height);
        }

        // The arrow is only ever made visible, never hidden, so binding a non-clickable model
        // afterwards keeps it showing.
        if (model.clickable) {
            arrowView.setVisibility(VISIBLE);
        }
    }

    private void setContent(BannerSingleCardModel model) {
        if (!TextUtils.isEmpty(model.subtitle)) {
            // An empty or null subtitle skips the update and keeps the current text.
            CharSequence text = SpanUtil.buildHighlight(getContext(), model.subtitle);
            welfareTextView.setText(text);
        }
    }

    @Override
    public TextView getModifyTextView() {
        return welfareTextView;
    }

    @Override
    public void setOnBannerClickListener(BannerClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void setOnBannerButtonClickListener(ButtonClickListener listener) {

    }

    @Override
    public void setOnProgressFinishListener(ProgressFinishListener listener) {

    }

    @Override
    public BannerClickListener getOnBannerClickListener() {
        return clickListener;
    }

    @Override
    public void refreshData(BannerSingleCardModel model) {
        setContent(model);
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
}
