/*
 * Shows a dialog-like card with a title, body text and two buttons, and passes button taps to the
 * registered ButtonClickListener. bindData and refreshData both fill the four texts, each only
 * when its model value is non-empty. Only bindData wires the buttons, so the listener must be
 * registered before bindData for taps to reach it.
 */
package com.didi.onecar.component.banner.singlecard;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.onecar.component.banner.model.BannerSingleCardModel;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.util.SpanUtil;
import com.garmetro.guarana.R;

public class TextBannerView extends LinearLayout
        implements BannerView {

    private TextView titleView;
    private TextView contentView;
    private TextView negativeView;
    private TextView positiveView;

    /**
     * This field is read when a button is tapped, not when the view is bound. Replacing a non-null
     * listener after bindData therefore changes which listener receives later taps.
     */
    private ButtonClickListener buttonClickListener;

    public TextBannerView(Context context) {
        super(context);
        initViews();
    }

    public TextBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.oc_banner_dialog_layout, this);
        titleView = (TextView) findViewById(R.id.oc_banner_text_layout_title_tv);
        contentView = (TextView) findViewById(R.id.oc_banner_text_layout_content_tv);
        negativeView = (TextView) findViewById(R.id.oc_banner_dialog_negative_tv);
        positiveView = (TextView) findViewById(R.id.oc_banner_dialog_positive_tv);
    }

    @Override
    public View getView() {

        // Getting the view also makes both buttons clickable, on every call.
        negativeView.setClickable(true);
        positiveView.setClickable(true);

        return this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only logs the touch position; handling of the event is left to LinearLayout.
        Logger2.debug("morning", "BannerDialogView event onTouch is called" + event.getY());
        return super.onTouchEvent(event);
    }

    @Override
    public void bindData(BannerSingleCardModel model) {
        setTitle(model);
        setContent(model);
        setNegative(model);
        setPositive(model);
        // Without a listener at bind time the buttons get no handlers, and refreshData never adds
        // them later.
        if (buttonClickListener != null) {
            negativeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    buttonClickListener.onCancel();
                }
            });
            positiveView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    buttonClickListener.onConfirm();
                }
            });
        }
    }

    private void setPositive(BannerSingleCardModel model) {
        // The positive button's text comes from model.iconUrl and the negative button's from
        // model.buttonText. Empty values keep the layout's text or the previous text.
        if (!TextUtils.isEmpty(model.iconUrl)) {
            positiveView.setText(model.iconUrl);
        }
    }

    private void setNegative(BannerSingleCardModel model) {
        if (!TextUtils.isEmpty(model.buttonText)) {
            negativeView.setText(model.buttonText);
        }
    }

    private void setContent(BannerSingleCardModel model) {
        if (!TextUtils.isEmpty(model.subtitle)) {
            // Body text gets the same highlighting as the title, through SpanUtil.buildHighlight.
            CharSequence text = SpanUtil.buildHighlight(getContext(), model.subtitle);
            contentView.setText(text);
        }
    }

    private void setTitle(BannerSingleCardModel model) {
        if (!TextUtils.isEmpty(model.title)) {
            CharSequence text = SpanUtil.buildHighlight(getContext(), model.title);
            titleView.setText(text);
        }
    }

    @Override
    public TextView getModifyTextView() {
        return titleView;
    }

    @Override
    public void setOnBannerClickListener(BannerClickListener listener) {

    }

    @Override
    public void setOnBannerButtonClickListener(ButtonClickListener listener) {
        buttonClickListener = listener;
    }

    @Override
    public void setOnProgressFinishListener(ProgressFinishListener listener) {
    }

    @Override
    public BannerClickListener getOnBannerClickListener() {
        return null;
    }

    @Override
    public void refreshData(BannerSingleCardModel model) {
        // Updates the texts in the same order as bindData but leaves the button handlers
        // untouched.
        setTitle(model);
        setContent(model);
        setNegative(model);
        setPositive(model);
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
