/*
 * A centered horizontal layout that inflates its own content, shows a checker image and forwards
 * clicks on the whole layout to a single listener. The checked state lives in the checker's
 * selected flag. Clicks do not change that flag, so the state changes only through setChecked.
 */
package com.didi.onecar.component.pickupbymeter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.didi.hotpatch.Hack;
import com.didi.onecar.component.pickupbymeter.PickUpByMeterView.OnPickUpByMeterClickListener;
import com.garmetro.guarana.R;

public class PickUpByMeterLayout extends LinearLayout implements View.OnClickListener, PickUpByMeterView {

    private OnPickUpByMeterClickListener clickListener ;
    private ImageView checkerView;

    /**
     * All three constructors run initView, so the checker exists whichever constructor the
     * inflater or a caller uses.
     */
    public PickUpByMeterLayout(Context context) {
        super(context);
        initView(context);
        // never runs; only refers to the Hack class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public PickUpByMeterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        // never runs; only refers to the Hack class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public PickUpByMeterLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        // never runs; only refers to the Hack class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void setOnPickUpByMeterClickListener(OnPickUpByMeterClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void setChecked(boolean isChecked){
        // The checker's selected flag serves as the checked state, and isChecked reads the same
        // flag back.
        checkerView.setSelected(isChecked);
    }

    @Override
    public boolean isChecked(){
        return checkerView.isSelected();
    }

    @Override
    public View getView() {
        return this;
    }

    private void initView(Context context){
        setGravity(Gravity.CENTER);
        // Inflating with this layout as the root places the children inside it. The checker id
        // must be in that layout, or findViewById returns null and the calls that follow throw.
        LayoutInflater.from(context).inflate(R.layout.oc_pick_up_by_meter_view_layout, this, true);
        checkerView = (ImageView) findViewById(R.id.oc_pick_up_by_meter_checker);
        // The checker is disabled so it only shows state; the click listener is set on the layout
        // itself.
        checkerView.setEnabled(false);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null){
            clickListener.onPickUp();
        }
    }
}
