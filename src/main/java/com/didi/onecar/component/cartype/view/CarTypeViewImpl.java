/*
 * Shows the car-type row and its wheel popup. The constructor inflates the row and sends root taps
 * to whatever click listener is set at tap time. showCarTypes turns the tab names into wheel
 * options, creating the popup on first use. showWheelDialog opens the popup through the business
 * context's navigation, and confirming reports the wheel index to the wheel listener.
 * setEnabledState changes clickability and text colour.
 */
package com.didi.onecar.component.cartype.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.misconfig.model.tab.SecondTabInfo;
import com.didi.sdk.view.SimpleWheelPopup;
import com.garmetro.guarana.R;

import java.util.ArrayList;
import java.util.List;

public class CarTypeViewImpl implements CarTypeView {

    private static final String TAG = "FormMoreView";
    private Context context;
    private BusinessContext businessContext;
    /**
     * Created lazily by the first non-empty showCarTypes and reused after that, so later calls
     * only replace its title, data and listeners.
     */
    private SimpleWheelPopup wheelPopup;
    private View rootView;
    private ImageView iconView;
    private TextView messageView;
    private View.OnClickListener clickListener;
    private WheelSelectListener wheelListener;

    public CarTypeViewImpl(BusinessContext businessContext, ViewGroup container) {
        this.businessContext = businessContext;
        this.context = this.businessContext.getContext();
        // Inflated without attaching; the caller adds getView() to the container.
        rootView = LayoutInflater.from(context).inflate(R.layout.gua_item_form_operator, container, false);

        iconView = (ImageView) rootView.findViewById(R.id.icon);
        messageView = (TextView) rootView.findViewById(R.id.message);
        rootView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reading the field at tap time means a listener set after construction still
                // works.
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    @Override
    public void showCarTypes(List<SecondTabInfo> data) {
        // A null or empty list leaves any existing popup and its data unchanged.
        if (data == null || data.size() == 0) {
            return;
        }

        List<String> carTypeNames = new ArrayList<>();
        for (SecondTabInfo info : data) {
            // Names keep the tabs' order, so a wheel index maps straight back to a tab index.
            carTypeNames.add(info.getName());
        }



        if (carTypeNames.size() != 0) {
            if (wheelPopup == null) {
                wheelPopup = new SimpleWheelPopup();
            }
            wheelPopup.setTitle(context.getString(R.string.gua_form_car_type));
            wheelPopup.setWheelData(carTypeNames);

            wheelPopup.setConfirmListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (wheelListener != null) {
                        // The index is read when confirm is pressed, not when the listener is set.
                        wheelListener.onWheelSelected(wheelPopup.getSelectedIndex());
                    }
                }
            });
            wheelPopup.setCancelListener(new View.OnClickListener() {
                public void onClick(View v) {
                }
            });
        }
    }

    @Override
    public void setIcon(Drawable iconDrawable) {
    }

    @Override
    public void setMessage(String msg) {
        messageView.setText(msg);
    }

    @Override
    public void showWheelDialog(int lastSelected) {
        // Before any non-empty showCarTypes call there is no popup, so the tap does nothing.
        if (wheelPopup != null) {
            wheelPopup.setLastSelected(lastSelected);
            businessContext.getNavigation().showDialog(wheelPopup);
        }
    }

    @Override
    public void dismissWheel() {
        // Dismissing only when added avoids acting on a popup that is not showing; state loss is
        // allowed.
        if (wheelPopup != null && wheelPopup.isAdded()) {
            wheelPopup.dismissAllowingStateLoss();
        }
    }

    @Override
    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void setWheelListener(WheelSelectListener listener) {
        this.wheelListener = listener;
    }

    @Override
    public void setEnabledState(boolean enabled) {
        // Disabling the root blocks taps, so onViewClick cannot open the wheel while disabled.
        getView().setClickable(enabled);
        if (enabled) {
            messageView.setTextColor(context.getResources().getColor(R.color.oc_color_666666));
        } else {
            messageView.setTextColor(context.getResources().getColor(R.color.oc_color_D9D9D9));
        }
    }

    @Override
    public View getView() {
        return rootView;
    }
}
