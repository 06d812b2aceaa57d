/*
 * Linear layout that inflates v_order_notify into itself, keeps its logo and tip views, and fades
 * itself in or out over 500 ms.
 */
package com.didi.sdk.ordernotify;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.passenger.sdk.R;

public class OrderNotifyView extends LinearLayout {

    private ImageView logoView;
    private TextView tipView;

    public OrderNotifyView(Context context) {
        super(context);
        initViews();
    }

    public OrderNotifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OrderNotifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.v_order_notify, this, true);
        logoView = (ImageView) findViewById(R.id.iv_logo);
        tipView = (TextView) findViewById(R.id.tv_tip);
    }

    /**
     * An INVISIBLE view also fades in, because only VISIBLE is skipped. Clearing the listener
     * keeps an earlier hide listener from setting GONE when this fade ends.
     */
    public void showMyself() {
        if (getVisibility() != VISIBLE) {
            setAlpha(0f);
            setVisibility(VISIBLE);
            animate().alpha(1f).setDuration(500).setListener(null);
        }
    }

    /**
     * Visibility is forced to VISIBLE so an INVISIBLE view shows the fade-out; GONE is set only
     * when the animation ends.
     */
    public void hideMyself() {
        if (getVisibility() != GONE) {
            setAlpha(1f);
            setVisibility(VISIBLE);
            animate().alpha(0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    setVisibility(GONE);
                }
            });
        }
    }
}
