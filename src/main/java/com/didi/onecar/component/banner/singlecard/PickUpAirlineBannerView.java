/*
 * Shows a pick-up banner with a title, a content line and a picture loaded by Glide from the
 * model's image URL. bindData fills each part whose model value is non-empty, while refreshData
 * only replaces the content line, which is also the view handed out by getModifyTextView. The
 * context passed to the constructor is kept for Glide, and listeners are only stored.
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
import com.garmetro.guarana.R;

public class PickUpAirlineBannerView extends LinearLayout implements BannerView {

    private TextView titleView;

    private TextView contentView;

    private ImageView welfareView;

    private BannerClickListener clickListener;
    private RelativeLayout rootView;

    /**
     * Kept from the constructor so bindData can start Glide requests with it.
     */
    private Context context;


    public PickUpAirlineBannerView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public PickUpAirlineBannerView(Context context, AttributeSet set) {
        super(context, set);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.oc_banner_pick_up_airline_layout, this);
        titleView = (TextView) findViewById(R.id.oc_banner_text_layout_title_tv);
        contentView = (TextView) findViewById(R.id.oc_banner_text_layout_content_tv);
        welfareView = (ImageView) findViewById(R.id.oc_banner_welfare_layout_im);
        rootView = (RelativeLayout) findViewById(R.id.root_view);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void bindData(BannerSingleCardModel model) {
        // Each part is written only when its model value is non-empty, so a blank title or
        // subtitle keeps the text already shown instead of clearing it.
        if (!TextUtils.isEmpty(model.title)) {
            titleView.setText(model.title);
        }

        if (!TextUtils.isEmpty(model.subtitle)) {
            contentView.setText(model.subtitle);
        }

        // No request is made for an empty URL, so the image view keeps what it had; otherwise the
        // bundled welfare image shows while loading and remains if the load fails.
        if (!TextUtils.isEmpty(model.imageUrl)) {
            Glide.with(context)
                    .load(model.imageUrl)
                    .placeholder(R.mipmap.oc_banner_welfare_image)
                    .error(R.mipmap.oc_banner_welfare_image)
                    .into(welfareView);
        }
    }

    @Override
    public TextView getModifyTextView() {
        return contentView;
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
        // Only the subtitle is refreshed; the title and image stay as the last bindData left them.
        if (!TextUtils.isEmpty(model.subtitle)) {
            contentView.setText(model.subtitle);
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
}
