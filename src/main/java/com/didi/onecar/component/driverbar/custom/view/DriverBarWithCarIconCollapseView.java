/*
 * Renders the collapsed driver bar: a car icon, a driver avatar and one text line showing the
 * plate or, failing that, the driver name. updateDriverInfo binds the DriverInfo into the
 * inherited driverInfo field and then fills the views. showAction and setExpandable swap the
 * content row for the loading view, with an error text or a running spinner, and resetView hides
 * that loading view again. The car icon is fetched with Glide, and each failed fetch re-enters
 * loadCarIcon under a retry counter that is kept between attempts.
 */
package com.didi.onecar.component.driverbar.custom.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.didi.onecar.component.driverbar.model.DriverInfo;
import com.didi.onecar.component.driverbar.view.IDriverBarView;
import com.garmetro.guarana.R;

public class DriverBarWithCarIconCollapseView extends AbstractDriverBarView implements DriverBarViewContract {

    private RelativeLayout layoutBelow;
    private ImageView carIconImage;
    private DriverIconImageView circleImage;
    private LinearLayout textLayout;
    private TextView firstText;
    private DriverLoadingView loadingView;
    /**
     * Counts consecutive failed car icon fetches across re-entrant loadCarIcon calls; it returns
     * to 0 after a success or once the retries are used up.
     */
    private int carIconRetryCount = 0;

    public DriverBarWithCarIconCollapseView(Context context) {
        this(context, null);
    }

    public DriverBarWithCarIconCollapseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DriverBarWithCarIconCollapseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        // Inflating with this as root attaches the layout to this view, so the findViewById
        // lookups below must run after it.
        inflate(getContext(), R.layout.oc_driver_bar_with_car_icon_collapse_layout,
                this);
        layoutBelow = (RelativeLayout) findViewById(R.id.driver_bar_collapse_layout_below);
        textLayout = (LinearLayout) findViewById(R.id.driver_bar_collapse_text_layout);
        loadingView = (DriverLoadingView) findViewById(R.id.driver_bar_collapse_loading_view);
        circleImage = (DriverIconImageView) findViewById(R.id.driver_bar_collapse_circle_image);
        firstText = (TextView) findViewById(R.id.driver_bar_collapse_first_text);
        carIconImage = (ImageView) findViewById(R.id.driver_bar_collapse_car_icon_image);
    }

    /**
     * This collapsed layout has no IM or phone container, so both getters return null to the base
     * class.
     */
    @Override
    protected ViewGroup getIMContainer() {
        return null;
    }
    @Override
    protected ViewGroup getPhoneContainer() {
        return null;
    }

    @Override
    public void updateDriverInfo(DriverInfo driverInfo) {
        // Binding must come first, because loadCarIcon reads the inherited driverInfo rather than
        // the argument.
        super.bindDriverInfo(driverInfo);
        loadCarIcon();
        // Restores the content row that showAction and setExpandable hide.
        layoutBelow.setVisibility(VISIBLE);

        // The plate takes priority over the driver name, and with both empty the whole text row is
        // hidden. The plate background and spoken description are set only in the plate branch.
        if (TextUtils.isEmpty(driverInfo.platName)) {
            if (!TextUtils.isEmpty(driverInfo.driverName)) {
                textLayout.setVisibility(VISIBLE);
                firstText.setText(driverInfo.driverName);
            } else {
                textLayout.setVisibility(GONE);
            }
        } else {
            textLayout.setVisibility(VISIBLE);
            textLayout.setBackgroundResource(R.drawable.oc_driver_bar_plate_shape_bg);
            firstText.setText(driverInfo.platName);
            firstText.setContentDescription(getResources().getString(R.string.oc_driver_voice_car) + driverInfo.platName);
        }
        circleImage.setClickable(false);
    }

    @Override
    public void setDriverIcon(Bitmap bitmap) {
        if (bitmap == null) {
            circleImage.setImageResource(getDefaultDriverIconId());
        } else {
            circleImage.setImageBitmap(bitmap);
        }
    }

    @Override
    public void showAction(String text, IDriverBarView.ActionCallback callback) {
        // Switches to the error state. The loading view shows the text and keeps the callback as
        // its reload listener, and the content row stays hidden until the next updateDriverInfo.
        loadingView.setVisibility(VISIBLE);
        loadingView.showErrorText(text);
        layoutBelow.setVisibility(GONE);
        loadingView.setReloadListener(callback);
    }

    @Override
    public void resetView() {
        // Only the loading view is hidden here; the content row stays as the last call left it
        // until updateDriverInfo shows it again.
        loadingView.setVisibility(GONE);
        loadingView.stopLoading();
    }

    @Override
    public void setExpandable(boolean expand) {
        // The expand flag has no effect in this view; every call shows the spinner in place of the
        // content row.
        setVisibility(VISIBLE);
        layoutBelow.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
        loadingView.startLoading();
    }

    /**
     * Picks the fallback id from defaultCarIconSourceId, or the built-in default when that is 0.
     * With no URL it shows the fallback directly; otherwise it loads the URL with Glide, using the
     * same id as placeholder and error drawable.
     */
    public void loadCarIcon() {
        int loadingDrawable = driverInfo.defaultCarIconSourceId;
        if (loadingDrawable == 0) {
            loadingDrawable = R.drawable.oc_driver_bar_car_default_icon;
        }
        final int fallbackIconId = loadingDrawable;
        String iconUrl = driverInfo.carIconUrl;

        if (TextUtils.isEmpty(iconUrl)) {
            carIconImage.setImageResource(fallbackIconId);
        } else {
            // The target is a SimpleTarget, so carIconImage changes only inside the two callbacks
            // below.
            Glide.with(getContext()).load(iconUrl)
                    .asBitmap()
                    .centerCrop()
                    .placeholder(fallbackIconId)
                    .error(fallbackIconId)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            carIconRetryCount = 0;
                            carIconImage.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            // Retry up to maxRetryCount times, then fall back to the default icon
                            if (carIconRetryCount < maxRetryCount) {
                                // With maxRetryCount at 2, a URL that always fails is tried three
                                // times: counts 0 and 1 trigger retries, and at 2 the fallback
                                // icon is shown.
                                carIconRetryCount++;
                                loadCarIcon();
                            } else {
                                // Resetting here gives the next updateDriverInfo a fresh set of
                                // retries.
                                carIconRetryCount = 0;
                                carIconImage.setImageResource(fallbackIconId);
                            }
                        }
                    });
        }
    }
    @Override
    public View getView() {
        return this;
    }
}
