/*
 * Shows and hides a small drawer handle bar, either at once or with a short slide, and forwards
 * its touches. Taps, drags and swipes anywhere on this view go through a HandleBarActionDelegate
 * to the ActionListener set later. show and hide jump straight to the end state; showWithCallback
 * and hideWithCallback run a 50 ms animation that slides the inner handle while resizing this view
 * so the surrounding layout follows, then run the callback.
 */
package com.didi.onecar.component.banner.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.didi.onecar.util.Logger2;
import com.garmetro.guarana.R;

/**
 * Handle bar
 */
public class DrawerHandle extends FrameLayout {
    private static final String TAG = "DrawerHandle";

    private View handleView;
    private HandleBarActionDelegate actionDelegate = new HandleBarActionDelegate();
    /**
     * Set by setActionListener; the bound listener checks it on each event, so events before it is
     * set are ignored.
     */
    private HandleBarActionDelegate.ActionListener actionListener;

    public DrawerHandle(Context context) {
        super(context);
        initView(context);
    }

    public DrawerHandle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DrawerHandle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DrawerHandle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.oc_banner_drawer_handle, this);
        handleView = findViewById(R.id.handle_view);
        // Bound to the whole view rather than the inner handle, so a touch anywhere on it counts.
        actionDelegate.bind(this, new HandleBarActionDelegate.ActionListener() {
            @Override
            public void onHandleClick() {
                if (actionListener != null) {
                    actionListener.onHandleClick();
                }
            }

            @Override
            public void onDrag(int y) {
                if (actionListener != null) {
                    actionListener.onDrag(y);
                }
            }

            @Override
            public void onSwipe(boolean up) {
                if (actionListener != null) {
                    actionListener.onSwipe(up);
                }
            }
        });
    }

    public void setActionListener(HandleBarActionDelegate.ActionListener listener) {
        actionListener = listener;
    }

    private void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    public void show() {
        // Bar height including its shadow, the same dimen used by hide and by the animation.
        int height = getResources().getDimensionPixelSize(R.dimen.oc_banner_handle_bar_height_with_shadow);

        handleView.setY(0);
        handleView.setTop(0);
        setViewHeight(handleView, height);
        setViewHeight(this, height);
        setVisibility(VISIBLE);
    }

    public void hide() {
        int height = getResources().getDimensionPixelSize(R.dimen.oc_banner_handle_bar_height_with_shadow);

        // The inner handle is parked one bar height up and this view collapsed to 0, matching
        // where the hide animation ends.
        handleView.setY(-height);
        handleView.setTop(0);
        setViewHeight(this, 0);
        setVisibility(INVISIBLE);
    }

    public void showWithCallback(HandleCallback callback) {
        animate(true, callback);
    }

    public void hideWithCallback(HandleCallback callback) {
        animate(false, callback);
    }

    private void animate(final boolean show, final HandleCallback callback) {
        final int height = getResources().getDimensionPixelSize(R.dimen.oc_banner_handle_bar_height_with_shadow);
        Logger2.log(TAG, "height : " + height);
        Logger2.log(TAG, "show : " + show);
        ObjectAnimator objectAnimator;
        if (show) {
            // Showing first lays out the hidden state: handle one height up, this view 0 tall,
            // then visible so the slide is seen.
            objectAnimator = ObjectAnimator.ofFloat(handleView, "translationY", -height, 0);
            setViewHeight(handleView, height);
            setViewHeight(this, 0);
            handleView.setY(-height);
            setVisibility(VISIBLE);
        } else {
            // Hiding slides from the resting position without resetting any sizes first.
            objectAnimator = ObjectAnimator.ofFloat(handleView, "translationY", 0, -height);
        }
        Logger2.log(TAG, "top : " + getTop() + " y : " + getY());
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float y = (float) animation.getAnimatedValue();
                // This view's height follows the handle: with height 40, translationY -10 gives 30
                // px, so it grows 0 to 40 when showing and shrinks 40 to 0 when hiding.
                setViewHeight(DrawerHandle.this, (int) (y + height));
                // Reapplied each frame so the handle's top edge stays at 0 while this view
                // resizes.
                handleView.setTop(0);
            }
        });
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Logger2.log(TAG, "handle onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Logger2.log(TAG, "handle onAnimationEnd");
                Logger2.log(TAG, "top : " + getTop() + " y : " + getY());
                // Only hiding ends invisible; a shown handle stays VISIBLE from the start of the
                // animation.
                if (!show) {
                    DrawerHandle.this.setVisibility(INVISIBLE);
                }

                if (callback != null) {
                    callback.onFinish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        objectAnimator.setDuration(50);
        objectAnimator.start();
    }

    public interface HandleCallback {
        void onFinish();
    }
}
