/*
 * Grows an image view's layout width toward a target in fixed steps, with the bubble background
 * resource behind it. Each call to startAnimation posts one tick. A tick that still finds the
 * width short enlarges it, reapplies the layout params and calls startAnimation again. The loop
 * therefore runs until the width matches, and then the listener is told.
 */
package com.didi.sdk.map.mapbusiness.departure.bubble;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.didi.sdk.map.didimapbusiness.R;

public class BubbleAnimationView extends ImageView{
    /**
     * Pixels added to the width per tick; the last step is clamped to the target.
     */
    private final int stepSize = 20;
    /**
     * Milliseconds between ticks, passed to postDelayed.
     */
    private final int delay = 4;

    public BubbleAnimationView(Context context) {
        this(context, null);
    }

    public BubbleAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackground();
    }

    private void initBackground(){
        setBackgroundResource(R.drawable.mapbusiness_map_pop_tworow);
    }

    /**
     * resize bg
     * @param targetWidth expect width on bg
     * @param targetHeight expect height on bg
     * @param onStartAnimation notified once the width has reached targetWidth
     */
    public void startAnimation(final int targetWidth, final int targetHeight, final IAnimationListener onStartAnimation) {

        // Each tick reads the layout params, so they must already be set. The tick runs on the
        // view's message queue. Example: width 100 and target 145 give 120, 140, 145, and the next
        // tick calls onFinish.
        postDelayed(new Runnable() {
            public void run() {
                int viewWidth = ((View) BubbleAnimationView.this).getLayoutParams().width;
                int viewHeight = ((View) BubbleAnimationView.this).getLayoutParams().height;
                if (viewWidth < targetWidth) {
                    // update width
                    if (viewWidth + stepSize > targetWidth) {
                        viewWidth = targetWidth;
                    } else {
                        viewWidth += stepSize;
                    }

                    ViewGroup.LayoutParams layoutParams = ((View) BubbleAnimationView.this)
                            .getLayoutParams();
                    layoutParams.width = viewWidth;
                    // update height
                    if (viewHeight < targetHeight) {
                        if(viewHeight + stepSize > targetHeight){
                            viewHeight = targetHeight;
                        }else{
                            viewHeight += stepSize;
                        }
                        layoutParams.height = targetHeight;
                    }

                    ((View) BubbleAnimationView.this).setLayoutParams(layoutParams);
                    startAnimation(targetWidth, targetHeight, onStartAnimation);
                }else{
                    // Completion depends only on width. A width already at or above the target
                    // finishes on the first tick without resizing.
                    if(onStartAnimation != null){
                        onStartAnimation.onFinish();
                    }
                }
            }
        }, delay);
    }

    public interface IAnimationListener{
        void onFinish();
    }

}
