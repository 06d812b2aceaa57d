/*
 * Shows a queue status card: a highlighted title, a text field filled from the model's tag and a
 * numeric field filled from the model's width. bindData and refreshData run the same code, so a
 * first bind and a later update behave alike. An empty text or a zero number leaves its field as
 * it was, whether that text came from the layout or from an earlier bind.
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

public class LineUpBannerView extends LinearLayout
        implements BannerView {

    private TextView titleView;
    private ImageView arrowView;
    private RelativeLayout rootView;
    /**
     * Stored only to be returned by getOnBannerClickListener; this view attaches no click handler
     * itself.
     */
    private BannerView.BannerClickListener clickListener;
    private TextView currentGridView;
    private TextView estimateView;
    private View dividerView;

    public LineUpBannerView(Context context) {
        super(context);
        initViews();
    }

    public LineUpBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.oc_banner_line_up_layout, this);
        titleView = (TextView) findViewById(R.id.oc_banner_text_layout_title_tv);
        currentGridView = (TextView) findViewById(R.id.oc_line_up_current_grid_tv);
        estimateView = (TextView) findViewById(R.id.oc_line_up_estimate_tv);
        arrowView = (ImageView) findViewById(R.id.oc_banner_text_layout_arrow);
        rootView = (RelativeLayout) findViewById(R.id.root_view);
        dividerView = findViewById(R.id.oc_banner_line_up_devider);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void bindData(BannerSingleCardModel model) {
        refreshData(model);
    }

    @Override
    public TextView getModifyTextView() {
        return titleView;
    }

    @Override
    public void setOnBannerClickListener(BannerView.BannerClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void setOnBannerButtonClickListener(BannerView.ButtonClickListener listener) {

    }

    @Override
    public void setOnProgressFinishListener(BannerView.ProgressFinishListener listener) {

    }

    @Override
    public BannerView.BannerClickListener getOnBannerClickListener() {
        return clickListener;
    }

    @Override
    public void refreshData(BannerSingleCardModel model) {
        setTitle(model);
        // The divider is shown on every refresh and is never hidden again; a new layout is
        // requested right after.
        dividerView.setVisibility(VISIBLE);
        requestLayout();
        if (!TextUtils.isEmpty(model.tag)) {
            currentGridView.setText(model.tag);
        }
        if (model.width != 0) {
            // Concatenating with an empty string turns the int into its decimal text, so 5 becomes
            // "5". Passing the int straight to setText would instead have Android treat it as a
            // string resource id.
            estimateView.setText("" + model.width);
        }
    }

    private void setTitle(BannerSingleCardModel model) {
        if (!TextUtils.isEmpty(model.title)) {
            // SpanUtil.buildHighlight turns the raw title into styled text. An empty or null title
            // skips this and keeps the old title.
            CharSequence text = SpanUtil.buildHighlight(getContext(), model.title);
            titleView.setText(text);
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
