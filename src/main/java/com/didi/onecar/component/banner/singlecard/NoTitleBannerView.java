/*
 * Shows a single-card banner as one line of highlighted subtitle text with an optional arrow,
 * inflated from its own layout in both constructors. bindData and refreshData both go through
 * setText, so highlighting is applied the same way on the first bind and on later updates; only
 * bindData touches the arrow. Listeners are only stored for callers to read back, and the
 * lifecycle callbacks do nothing.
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
import com.didi.onecar.util.SpanUtil;
import com.garmetro.guarana.R;

/**
 * 没有title的banner展示类
 */
public class NoTitleBannerView extends LinearLayout implements BannerView {

    private TextView textView;

    private ImageView arrowView;

    private BannerClickListener clickListener;

    private RelativeLayout rootView;


    public NoTitleBannerView(Context context) {
        super(context);
        initViews();
    }

    public NoTitleBannerView(Context context, AttributeSet set) {
        super(context, set);
        initViews();
    }

    /**
     * Inflates into this LinearLayout itself, so the views found below are children of this view;
     * both constructors call it, so the fields are set before any bind.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.oc_banner_no_title_text_layout, this);
        textView = (TextView) findViewById(R.id.oc_banner_text_layout_tv);
        arrowView = (ImageView) findViewById(R.id.oc_banner_text_layout_arrow);
        rootView = (RelativeLayout) findViewById(R.id.root_view);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void bindData(BannerSingleCardModel model) {
        setText(model);

        // The arrow is only ever switched to VISIBLE here; a non-clickable model leaves whatever
        // visibility the layout or an earlier bind gave it.
        if(model.clickable) {
            arrowView.setVisibility(View.VISIBLE);
        }
    }

    private void setText(BannerSingleCardModel model) {
        // TextUtils.isEmpty is true for both null and "", and in either case the previous text
        // stays in place instead of being cleared, so a refresh without a subtitle keeps the old
        // line.
        if (!TextUtils.isEmpty(model.subtitle)) {
            //对标红进行处理
            CharSequence subTitle = SpanUtil.buildHighlight(getContext(), model.subtitle);

            textView.setText(subTitle);
        }
    }

    @Override
    public TextView getModifyTextView() {
        return textView;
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
        setText(model);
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
