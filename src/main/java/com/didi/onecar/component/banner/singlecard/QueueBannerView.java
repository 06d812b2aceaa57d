/*
 * Banner card that shows three lines of highlighted text and an optional icon, all filled from a
 * BannerSingleCardModel. Every constructor inflates the layout and looks up the child views once.
 * bindData and refreshData both run the same setupView pass, so each call sets all three texts
 * again and decides the icon again. The icon is loaded by Glide from secondaryText when that is
 * non-empty, otherwise comes from a drawable resource when height is positive, and is hidden
 * otherwise. The lifecycle and listener methods do nothing.
 */
package com.didi.onecar.component.banner.singlecard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.didi.onecar.component.banner.model.BannerSingleCardModel;
import com.didi.onecar.util.SpanUtil;
import com.didi.onecar.util.StringUtils;
import com.garmetro.guarana.R;

public class QueueBannerView extends LinearLayout implements BannerView {
    private TextView queueText1;
    private TextView queueText2;
    private TextView queueText3;

    private ImageView queueIcon;

    public QueueBannerView(Context context) {
        super(context);
        initView();
    }

    public QueueBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public QueueBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this as the parent attaches the layout's views directly to this
        // LinearLayout, which is why the findViewById calls below can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.oc_banner_queue_info_layout, this);

        setOrientation(VERTICAL);

        queueText1 = (TextView) findViewById(R.id.oc_queue_text_1);
        queueText2 = (TextView) findViewById(R.id.oc_queue_text_2);
        queueText3 = (TextView) findViewById(R.id.oc_queue_text_3);

        queueIcon = (ImageView) findViewById(R.id.oc_queue_icon);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void bindData(BannerSingleCardModel model) {
        setupView(model);
    }

    private void setupView(BannerSingleCardModel model) {
        queueText1.setText(SpanUtil.buildHighlight(getContext(), model.title));
        // Unlike the title and content lines, the subtitle goes through the scaled variant, with a
        // factor of 2.33F.
        queueText2.setText(SpanUtil.buildScaledHighlight(getContext(), model.subtitle, 2.33F));
        queueText3.setText(SpanUtil.buildHighlight(getContext(), model.content));

        // Icon source priority: a non-empty secondaryText is loaded by Glide; otherwise a positive
        // height is passed as a drawable resource id; otherwise the icon is hidden.
        if (!StringUtils.isEmpty(model.secondaryText)) {
            Glide.with(getContext()).load(model.secondaryText).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String s, Target<GlideDrawable> glideDrawableTarget, boolean isFirstResource) {
                    queueIcon.setVisibility(View.GONE);
                    // Returning false lets Glide carry on with its default failure handling on the
                    // target once the icon is hidden.
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> glideDrawableTarget, boolean isFromMemoryCache, boolean isFirstResource) {
                    // The icon is made visible only after the load succeeds, and returning false
                    // lets Glide then place the drawable into queueIcon.
                    queueIcon.setVisibility(View.VISIBLE);
                    return false;
                }
            }).into(queueIcon);
        } else if (model.height > 0) {
            queueIcon.setImageResource(model.height);
            queueIcon.setVisibility(View.VISIBLE);
        } else {
            queueIcon.setVisibility(View.GONE);
        }
    }

    /**
     * None of the lifecycle callbacks has any work to do in this view.
     */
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
        // This view exposes no text view for callers to modify, so callers get null.
        return null;
    }

    @Override
    public void setOnBannerClickListener(BannerClickListener bannerClickListener) {

    }

    @Override
    public void setOnBannerButtonClickListener(ButtonClickListener buttonClickListener) {

    }

    @Override
    public void setOnProgressFinishListener(ProgressFinishListener progressFinishListener) {

    }

    @Override
    public BannerClickListener getOnBannerClickListener() {
        return null;
    }

    @Override
    public void refreshData(BannerSingleCardModel model) {
        // Refresh does the same as bind: all texts and the icon are set again from the model.
        setupView(model);
    }
}
