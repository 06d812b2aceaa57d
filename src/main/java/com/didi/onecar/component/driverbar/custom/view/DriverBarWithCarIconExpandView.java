/*
 * Renders the expanded driver bar: the car icon, avatar, name, star rating, order count, plate or
 * driver number, car type, service operations and an auth message, plus IM and phone containers
 * handed to the base class. updateDriverInfo binds the DriverInfo into the inherited driverInfo
 * field and then fills and shows every section. showAction, setExpandable and resetView switch the
 * image and text sections to and from the loading view. Clicks on the avatar, service type and IM
 * entrance go to the inherited driverBarListener when it is set. The car icon is fetched with
 * Glide, and each failed fetch retries through loadCarIcon under a counter kept between attempts.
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
import com.didi.onecar.component.driverbar.custom.imentra.view.IMEntranceView;
import com.didi.onecar.component.driverbar.model.DriverInfo;
import com.didi.onecar.component.driverbar.view.IDriverBarView;
import com.garmetro.guarana.R;

public class DriverBarWithCarIconExpandView extends AbstractDriverBarView
        implements View.OnClickListener,IMEntranceView.EntranceClickListener,DriverBarExtendedView {
    public DriverBarWithCarIconExpandView(Context context) {
        this(context, null);
    }

    public DriverBarWithCarIconExpandView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DriverBarWithCarIconExpandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Divisor for the abbreviated order count, as in 23456 / 10000 = 2, shown as "2w+".
     */
    private static final int ORDER_COUNT_UNIT = 10000;

    private RelativeLayout imageLayout;

    private ImageView carIconImage;

    private RelativeLayout textLayout;
    private DriverIconImageView circleImage;
    private DriverLoadingView loadingView;

    private TextView nameText;
    private ImageView starImage;
    private TextView starLevelText;
    private TextView orderCountText;
    private LinearLayout plateNumberLayout;
    private TextView plateNumberText;
    private LinearLayout carTypeLayout;
    private TextView carTypeText;
    private RelativeLayout serviceLayout;
    private TextView serviceTypeText;

    private TextView authText;

    /**
     * Counts consecutive failed car icon fetches across re-entrant loadCarIcon calls; it returns
     * to 0 after a success or once the retries are exhausted.
     */
    private int carIconRetryCount = 0;

    @Override
    protected void initViews() {
        inflateViews();
    }

    private void inflateViews() {
            // The lookups must follow the inflate call, which attaches the layout to this view.
            // Only serviceTypeText gets its click listener here; the avatar's listener is attached
            // in updateDriverInfo.
            inflate(getContext(), R.layout.oc_driver_bar_with_car_icon_expand_layout, this);
            imageLayout = (RelativeLayout) findViewById(R.id.driver_bar_image_layout);
            carIconImage = (ImageView) findViewById(R.id.driver_bar_expand_car_icon_image);
            textLayout = (RelativeLayout) findViewById(R.id.driver_bar_text_layout);
            circleImage = (DriverIconImageView) findViewById(R.id.driver_bar_circle_image);
            loadingView = (DriverLoadingView) findViewById(R.id.driver_bar_expansion_loading_view);
            authText = (TextView) findViewById(R.id.driver_bar_auth_text_view);
            nameText = (TextView) findViewById(R.id.driver_bar_name);
            starImage = (ImageView) findViewById(R.id.driver_bar_star_img);
            starLevelText = (TextView) findViewById(R.id.driver_bar_star_level);
            orderCountText = (TextView) findViewById(R.id.driver_bar_order_text_value);

            plateNumberLayout = (LinearLayout) findViewById(R.id.driver_bar_plate_number_layout);
            plateNumberText = (TextView) findViewById(R.id.driver_bar_plate_number);

            carTypeLayout = (LinearLayout)findViewById(R.id.driver_bar_car_type_layout);
            carTypeText = (TextView)findViewById(R.id.driver_bar_car_type_text);

            serviceTypeText = (TextView)findViewById(R.id.driver_bar_car_service_type);
            serviceLayout = (RelativeLayout)findViewById(R.id.driver_bar_service_layout);

            serviceTypeText.setOnClickListener(this);
    }

    @Override
    protected ViewGroup getIMContainer() {
        // The base class receives these groups as the IM and phone containers.
        return (ViewGroup) findViewById(R.id.oc_rl_driver_bar_im_container);
    }

    @Override
    protected ViewGroup getPhoneContainer() {
        return (ViewGroup) findViewById(R.id.oc_rl_driver_bar_phone_container);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id, and both branches require a non-null driverBarListener. An id
        // matching neither branch is ignored.
        final int id = v.getId();
        if (id == R.id.driver_bar_circle_image && driverBarListener != null) {
            driverBarListener.onDriverIconClick();
        }
        if(id == R.id.driver_bar_car_service_type && driverBarListener != null) {
            driverBarListener.onServiceTypeClick();
        }
    }

    @Override
    public void updateDriverInfo(DriverInfo driverInfo) {
        // Binding must come first, because loadCarIcon reads the inherited driverInfo rather than
        // the argument.
        super.bindDriverInfo(driverInfo);
        loadCarIcon();
        // Undoes the hiding done by showAction and setExpandable.
        imageLayout.setVisibility(VISIBLE);
        textLayout.setVisibility(VISIBLE);
        serviceLayout.setVisibility(VISIBLE);
        nameText.setText(driverInfo.driverName);
        // A driver with no rating and no orders (orderCount 0 or -1) is shown as "5.0". Otherwise
        // the rating is rounded to one decimal, so 4.87 becomes "4.9".
        if (driverInfo.starLevel == 0
                && (driverInfo.orderCount == 0
                || driverInfo.orderCount == -1)) {
            starLevelText.setText("5.0");
        } else {
            starLevelText.setText(String.format("%.1f", driverInfo.starLevel));
        }

        // The spoken description is built from the text actually shown, so it includes the "5.0"
        // default.
        starLevelText.setContentDescription(getResources().getString(R.string.oc_evaluate_voice_start,
                starLevelText.getText()));

        int orderCount = driverInfo.orderCount;
        // Integer division truncates, so 9999 gives 0 and -1 gives 0; any count below one unit
        // falls through to the plain number.
        int wanCount = orderCount / ORDER_COUNT_UNIT;

        // Abbreviates only when the count is both at least 10000 and above leastOrderCount. For
        // example, 23456 with leastOrderCount 30000 still shows "23456".
        if (wanCount > 0 && orderCount > driverInfo.leastOrderCount) {
            orderCountText.setText(getContext().getString(R.string.oc_driver_bar_order_count, wanCount + "w+"));
        } else {
            orderCountText.setText(getContext().getString(R.string.oc_driver_bar_order_count, orderCount + ""));
        }

        // The plate text and its spoken description are set here, but the check below can still
        // override the shown text.
        if (TextUtils.isEmpty(driverInfo.platName)) {
            plateNumberLayout.setVisibility(GONE);
        } else {
            plateNumberLayout.setVisibility(VISIBLE);
            plateNumberText.setText(driverInfo.platName);

            plateNumberText.setContentDescription(getResources().getString(R.string.oc_driver_voice_car) + driverInfo.platName);
        }

        // A non-empty driverNumber runs after the plate check, so it replaces the plate text and
        // shows the layout even when platName is empty. The content description stays as the plate
        // branch left it.
        if (!TextUtils.isEmpty(driverInfo.driverNumber)) {
            plateNumberLayout.setVisibility(VISIBLE);
            plateNumberText.setText(driverInfo.driverNumber);
        }

        if (TextUtils.isEmpty(driverInfo.carType)) {
            carTypeText.setVisibility(GONE);
        } else {
            carTypeText.setVisibility(VISIBLE);
            carTypeText.setText(driverInfo.carType);

            carTypeText.setContentDescription(getResources().getString(R.string.oc_driver_voice_car_type) + driverInfo.carType);
        }

        // The operations text is the service type label, which forwards clicks to
        // onServiceTypeClick.
        if (TextUtils.isEmpty(driverInfo.operations)) {
            serviceTypeText.setVisibility(GONE);
        } else {
            serviceTypeText.setVisibility(VISIBLE);
            serviceTypeText.setText(driverInfo.operations);
        }

        // The avatar listener is only ever attached here, never removed, so a bar that was
        // clickable once stays wired after later updates.
        if (driverIconClickable)  {
            circleImage.setOnClickListener(this);
        }

        if (!TextUtils.isEmpty(driverInfo.authMsg)) {
            authText.setVisibility(VISIBLE);
            authText.setText(driverInfo.authMsg);
        } else {
            authText.setVisibility(GONE);
        }

        // The car type row is hidden only when both carType and operations are empty; either one
        // keeps it visible.
        if (TextUtils.isEmpty(driverInfo.carType) && TextUtils.isEmpty(driverInfo.operations)) {
            carTypeLayout.setVisibility(GONE);
        } else {
            carTypeLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setIMVisible(int visibility) {
        imContainer.setVisibility(visibility);
    }

    @Override
    public void setOrderCountVisible(int visible) {
        orderCountText.setVisibility(visible);
    }

    @Override
    public void onEntranceClicked() {
        if (driverBarListener != null) {
            driverBarListener.onIMEntranceClick();
        }
    }

    @Override
    public void setCallViewVisible(int visible) {
        phoneContainer.setVisibility(visible);
    }
    @Override
    public void setStarViewVisible(int visible) {
        // The star icon and rating text are always shown or hidden together.
        starImage.setVisibility(visible);
        starLevelText.setVisibility(visible);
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
        // Switches to the error state: the image and text sections are hidden, and the loading
        // view shows the text and keeps the callback as its reload listener.
        imageLayout.setVisibility(GONE);
        textLayout.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
        loadingView.showErrorText(text);
        loadingView.setReloadListener(callback);
    }

    @Override
    public void resetView() {
        // Only the loading view is hidden; the image and text sections stay hidden until
        // updateDriverInfo shows them again.
        loadingView.setVisibility(GONE);
        loadingView.stopLoading();
    }
    @Override
    public void setExpandable(boolean expand) {
        setVisibility(VISIBLE);
        imageLayout.setVisibility(GONE);
        textLayout.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);

        // Expanding hides the service row during loading, and collapsing shows it.
        if(expand == true) {
            serviceLayout.setVisibility(GONE);
        } else {
            serviceLayout.setVisibility(VISIBLE);
        }
        loadingView.startLoading();
    }

    @Override
    public void setExpandClickable(boolean clickable) {
        // The avatar becomes clickable only when both the argument and the inherited
        // driverIconClickable flag are true; the IM and phone containers follow the argument
        // alone.
        circleImage.setClickable(clickable && driverIconClickable);
        imContainer.setClickable(clickable);
        phoneContainer.setClickable(clickable);

    }

    /**
     * Picks the fallback id from defaultCarIconSourceId, or the built-in default when that is 0.
     * With no URL it shows the fallback directly; otherwise it loads the URL with Glide, and
     * carIconImage changes only inside the SimpleTarget callbacks.
     */
    public void loadCarIcon() { int loadingDrawable = driverInfo.defaultCarIconSourceId;
        if (loadingDrawable == 0) {
            loadingDrawable = R.drawable.oc_driver_bar_car_default_icon;
        }
        final int fallbackIconId = loadingDrawable;
        String iconUrl = driverInfo.carIconUrl;
        if (TextUtils.isEmpty(iconUrl)) {
            carIconImage.setImageResource (fallbackIconId);
        } else {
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
                                // The retry re-reads driverInfo, so if updateDriverInfo ran in
                                // between, the retry fetches the new URL with the count carried
                                // over.
                                carIconRetryCount++;
                                loadCarIcon();
                            } else {
                                // After maxRetryCount retries, the counter resets so the next
                                // update starts fresh, and the fallback id is shown.
                                carIconRetryCount = 0;
                                carIconImage.setImageResource(fallbackIconId);
                            }
                        }
                    });
        }
    }

    @Override
    protected void onMeasure(int wspec, int hspec) {
        super.onMeasure(wspec, hspec);
    }

    @Override
    public void setOrderText(String text) {
        showTips(phoneContainer, text);
    }

    @Override
    public void isActivityDestroyed() {
        hideTips(phoneContainer);
    }

    @Override
    public View getView() {
        return this;
    }
}
