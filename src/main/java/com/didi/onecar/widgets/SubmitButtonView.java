/*
 * Text view that always takes the submit button's colour-state text and selector background.
 */
package com.didi.onecar.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.garmetro.guarana.R;

public class SubmitButtonView extends AppCompatTextView {

    public SubmitButtonView(Context context) {
        super(context);
        applyStyle();
    }

    public SubmitButtonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    /**
     * Runs after the superclass constructor, so it replaces any text colour or background given in
     * XML.
     */
    private void applyStyle(){
        setTextColor(getContext().getResources().getColorStateList(R.color.gua_oc_evaluate_submit_text_color_selector));
        setBackgroundResource(R.drawable.gua_evaluate_button_selector);
    }
}
