/*
 * Renders the compact driver bar row: a plate or driver-name label, a car type label, and an
 * embedded DriverLoadingView used for the loading animation and a retryable error message. Each
 * DriverInfo is handed to the base class through bindDriverInfo before the labels are filled, and
 * this layout has no IM or phone containers. setExpandable puts the row into the loading state,
 * showAction swaps it to an error with a retry callback, and resetView hides the loading area and
 * stops its animation.
 */
package com.didi.onecar.component.driverbar.custom.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didi.onecar.component.driverbar.model.DriverInfo;
import com.didi.onecar.component.driverbar.view.IDriverBarView;
import com.garmetro.guarana.R;

public class GuaDriverBarCollapseView extends AbstractDriverBarView implements DriverBarViewContract {

    private static final String TAG = "GuaDriverBarCollapseView";

    private TextView platNumberView;
    private TextView carInfoView;
    private DriverLoadingView loadingView;

    public GuaDriverBarCollapseView(Context context) {
        // Delegates with null attributes and a zero default style, so every constructor ends in
        // the three-argument one.
        this(context, null);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public GuaDriverBarCollapseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public GuaDriverBarCollapseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void initViews() {
        inflate(getContext(), R.layout.gua_driver_bar_collapse_layout, this);

        loadingView = (DriverLoadingView) findViewById(R.id.gua_driver_bar_collapse_loading_view);
        platNumberView = (TextView) findViewById(R.id.gua_driver_bar_collapse_plat_number);
        carInfoView = (TextView) findViewById(R.id.gua_driver_bar_collapse_car_info);
    }

    /**
     * No IM container exists in this layout, so null is returned; the phone container below is
     * handled the same way.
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
    public void updateDriverInfo(DriverInfo info) {
        // info must not be null, because its fields are read right after it is handed to the base
        // class.
        super.bindDriverInfo(info);

        platNumberView.setVisibility(View.VISIBLE);
        // Fallback order for the first label is plate number, then driver name, and the label is
        // hidden when both are empty; for example an empty platName with a non-empty driverName
        // shows the driver name.
        if (TextUtils.isEmpty(info.platName)) {
            if (!TextUtils.isEmpty(info.driverName)) {
                platNumberView.setText(info.driverName);
            }
            else {
                platNumberView.setVisibility(View.GONE);
            }
        }
        else {
            platNumberView.setText(info.platName);
            // The spoken description prefixes the plate with a localized label string for
            // accessibility.
            platNumberView.setContentDescription(getResources().getString(R.string.oc_driver_voice_car) + info.platName);
        }

        if (TextUtils.isEmpty(info.carType)) {

            carInfoView.setVisibility(View.GONE);
        } else {
            carInfoView.setVisibility(View.VISIBLE);
            carInfoView.setText(info.carType);
            carInfoView.setContentDescription(getResources().getString(R.string.oc_driver_voice_car_type) + info.carType);
        }
    }

    @Override
    public void setDriverIcon(Bitmap bitmap) {

    }

    @Override
    public void showAction(String text, IDriverBarView.ActionCallback callback) {
        loadingView.setVisibility(VISIBLE);
        // The error text becomes the tappable retry target, and the callback set next is what a
        // tap on it invokes.
        loadingView.showErrorText(text);
        loadingView.setReloadListener(callback);
    }

    @Override
    public void resetView() {

        loadingView.setVisibility(GONE);
        loadingView.stopLoading();
    }

    @Override
    public void setExpandable(boolean expandable) {
        // The expandable flag is not read; any call makes the whole bar visible and starts the
        // loading animation.
        setVisibility(VISIBLE);

        loadingView.setVisibility(VISIBLE);
        loadingView.startLoading();
    }

    @Override
    public View getView() {
        return this;
    }
}
