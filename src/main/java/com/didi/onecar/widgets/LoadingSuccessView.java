/*
 * Shows one child view, then after a delay animates it out and animates a second view in over it.
 * show stores both views and schedules the switch on the UI-thread handler. Each scheduling bumps
 * a counter, so only the most recently scheduled switch runs; a pending one from an earlier show
 * call does nothing when it fires. The outgoing view is made invisible when its exit animation
 * ends, and the incoming view stays as a second child.
 */
package com.didi.onecar.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.didi.hotpatch.Hack;
import com.didi.sdk.util.UiThreadHandler;
import com.garmetro.guarana.R;

public class LoadingSuccessView extends FrameLayout {

    private Context context;
    private View currentView;
    private View nextView;
    /**
     * Incremented for each scheduled switch. A posted runnable animates only if the value it
     * captured still equals this field. For example, two quick show calls capture 1 and 2; when
     * the first runnable fires the field is 2, so only the second one switches.
     */
    private int switchToken;

    public LoadingSuccessView(Context context) {
        super(context);
        this.context = context;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public LoadingSuccessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
    
    public void show(View currentView, View nextView, long delay) {
        this.currentView = currentView;
        this.nextView = nextView;
        scheduleSwitch(delay);
    }

    private void scheduleSwitch(long delay) {
        // Clearing first removes a nextView added by an earlier switch, so only currentView is
        // present while the delay runs.
        this.removeAllViews();
        this.addView(currentView);
        final int token = ++switchToken;
        UiThreadHandler.postDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void run() {
                if (token == switchToken) {
                    animateSwitch();
                }
            }
        }, delay);
    }

    private void animateSwitch() {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.ddrive_loading_out);
        anim.setAnimationListener(new Animation.AnimationListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Reads the field when the animation ends, so it hides whatever currentView holds
                // at that moment. The view stays a child of this layout and keeps its layout
                // space.
                if (currentView != null) {
                    currentView.setVisibility(INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        currentView.startAnimation(anim);
        // Added after currentView, so in this FrameLayout it draws on top while both animations
        // run.
        this.addView(nextView);
        Animation enterAnim = AnimationUtils.loadAnimation(context, R.anim.ddrive_success_enter);
        nextView.startAnimation(enterAnim);
    }
}
