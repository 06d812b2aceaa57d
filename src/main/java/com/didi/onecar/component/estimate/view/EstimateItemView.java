/*
 * Shows one estimate tile in one of four states: description, loading dots, a price with a
 * dynamic-rate marker, or a reload prompt. Each state method sets the info, price, loading and
 * dynamic views together, so the latest call alone decides what is visible. updateDynamicRate
 * reads the rate field and the loading view's visibility, and setSelected calls it too, so
 * selecting an item restores the marker only after showPrice gave a non-zero rate. bind has to run
 * before showDescription, which reads the stored BusinessInfo.
 */
package com.didi.onecar.component.estimate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.onecar.util.BusinessHelper;
import com.didi.onecar.util.ImageLoader;
import com.didi.sdk.home.model.BusinessInfo;
import com.garmetro.guarana.R;

public class EstimateItemView extends LinearLayout {

    private TextView titleView;
    private ImageView iconView;
    private TextView infoView;
    private TextView priceView;
    private ImageView dynamicIcon;
    private TextView dynamicText;
    private DotLoadingView loadingView;

    private BusinessInfo businessInfo;
    /**
     * Set by showPrice and zeroed by showDescription and showReload; startLoading leaves it as is,
     * but the marker stays hidden while loading.
     */
    private double rate;

    public EstimateItemView(Context context) {
        this(context, null);
    }

    public EstimateItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundResource(R.drawable.gua_estimate_bg_selector);

        LayoutInflater.from(context).inflate(R.layout.gua_item_estimate, this, true);
        setOrientation(LinearLayout.VERTICAL);

        iconView = (ImageView) findViewById(R.id.gua_item_estimate_icon);
        titleView = (TextView) findViewById(R.id.gua_item_estimate_title);
        priceView = (TextView) findViewById(R.id.gua_estimate_price);
        infoView = (TextView) findViewById(R.id.gua_estimate_info);
        dynamicIcon = (ImageView) findViewById(R.id.gua_estimate_price_dynamic);
        dynamicText = (TextView) findViewById(R.id.gua_item_estimate_dynamic);
        loadingView = (DotLoadingView) findViewById(R.id.gua_estimate_loading);
    }

    public void setIconIv(int resId) {
        // Zero or negative ids hide the icon instead of setting a resource.
        if (resId > 0) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageResource(resId);
        } else {
            iconView.setVisibility(GONE);
        }
    }

    public void bind(BusinessInfo bizInfo) {
        businessInfo = bizInfo;
        titleView.setText(BusinessHelper.getBusinessDisplayName(bizInfo));

        infoView.setText(businessInfo.getString("menu_des"));
        infoView.setTextColor(getResources().getColor(R.color.oc_color_999999));

        // load icon
        ImageLoader.getInstance().loadImage(getContext(), businessInfo.getString("sudo_url"), iconView);

    }

    public void refreshTitle() {
        if (businessInfo != null) {
            titleView.setText(BusinessHelper.getBusinessDisplayName(businessInfo));
        }
    }

    public void showDescription() {
        infoView.setText(businessInfo.getString("menu_des"));
        infoView.setVisibility(VISIBLE);
        infoView.setTextColor(getResources().getColor(R.color.oc_color_999999));

        priceView.setVisibility(GONE);

        loadingView.stopAnimation();
        loadingView.setVisibility(GONE);

        dynamicIcon.setVisibility(GONE);
        dynamicText.setVisibility(GONE);

        rate = 0D;
    }

    public void showPrice(String priceText, double rate) {
        infoView.setText(getContext().getString(R.string.gua_form_about_fee));
        // The price is prefixed with the car_pay_unit string and a space.
        priceView.setText(getContext().getString(R.string.car_pay_unit) + " " + priceText);

        infoView.setVisibility(VISIBLE);
        infoView.setTextColor(getResources().getColor(R.color.oc_color_999999));

        priceView.setVisibility(VISIBLE);

        loadingView.stopAnimation();
        // The loading view has to be gone before updateDynamicRate, because isLoading reads its
        // visibility and would hide the marker.
        loadingView.setVisibility(GONE);

        this.rate = rate;
        updateDynamicRate();
    }

    private void updateDynamicRate() {
        if (isLoading()) {
            dynamicIcon.setVisibility(GONE);
            dynamicText.setVisibility(GONE);
            return;
        }

        // A positive rate shows only the icon, a negative rate only the text, and zero neither;
        // for rate -0.155 the cast truncates -15.5 toward zero, giving "-15%".
        if (rate > 0D) {
            dynamicIcon.setVisibility(VISIBLE);
            dynamicText.setVisibility(GONE);
        } else if (rate < 0D) {
            dynamicIcon.setVisibility(GONE);
            dynamicText.setVisibility(VISIBLE);
            dynamicText.setText("" + (int) (rate * 100) + "%");
        } else {
            dynamicIcon.setVisibility(GONE);
            dynamicText.setVisibility(GONE);
        }
    }

    private void hideDynamic() {
        dynamicIcon.setVisibility(GONE);
        dynamicText.setVisibility(GONE);
    }

    public void startLoading() {
        infoView.setVisibility(GONE);
        priceView.setVisibility(GONE);

        loadingView.startAnimation();
        loadingView.setVisibility(VISIBLE);

        dynamicIcon.setVisibility(GONE);
        dynamicText.setVisibility(GONE);
    }

    public void showReload() {
        infoView.setText(getContext().getString(R.string.gua_form_fee_reload));
        // Reload uses its own color, and showDescription and showPrice set the gray back.
        infoView.setTextColor(getResources().getColor(R.color.oc_color_00B0FF));
        infoView.setVisibility(VISIBLE);

        priceView.setVisibility(GONE);

        loadingView.stopAnimation();
        loadingView.setVisibility(GONE);

        dynamicIcon.setVisibility(GONE);
        dynamicText.setVisibility(GONE);

        rate = 0D;
    }

    private boolean isLoading() {
        // Loading is derived from the loading view's visibility, so only startLoading turns it on.
        return loadingView.getVisibility() == VISIBLE;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // Selecting re-evaluates the marker from rate; deselecting hides it regardless of rate and
        // dims title and price, with the icon at 30% opacity.
        if (selected) {
            titleView.setTextColor(getResources().getColor(R.color.oc_color_333333));
            iconView.setAlpha(1.0f);

            priceView.setTextColor(getResources().getColor(R.color.oc_color_333333));

            updateDynamicRate();
        } else {
            titleView.setTextColor(getResources().getColor(R.color.oc_color_80333333));
            iconView.setAlpha(0.3f);

            priceView.setTextColor(getResources().getColor(R.color.oc_color_80333333));

            hideDynamic();
        }
    }
}
