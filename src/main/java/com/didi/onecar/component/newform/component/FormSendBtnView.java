/*
 * Button view that stacks two text lines vertically: a primary label and a secondary line that
 * callers can fill, show or hide. Its children come from an inflated layout, and enabling or
 * disabling the button also enables or disables the primary label but not the secondary one.
 */
package com.didi.onecar.component.newform.component;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmetro.guarana.R;

public class FormSendBtnView extends LinearLayout {
    public FormSendBtnView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflates into this view itself. The two lookups below only find their children after
        // this call, which is why the constructor runs it last.
        LayoutInflater.from(context).inflate(R.layout.oc_form_send_btn, this);
        this.firstText = (TextView) findViewById(R.id.oc_form_send_first_txt);
        this.secondText = (TextView) findViewById(R.id.oc_form_send_second_txt);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.firstText.setEnabled(enabled);
    }

    public void setSendText(String text) {
        this.firstText.setText(text);
    }

    public void setDecText(String text) {
        this.secondText.setText(text);
    }

    public void showDecText() {
        this.secondText.setVisibility(VISIBLE);
    }

    public void hideDecText() {
        this.secondText.setVisibility(GONE);
    }

    private TextView firstText;
    private TextView secondText;

}
