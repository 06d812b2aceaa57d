/*
 * Pull-to-refresh frame that reports how far its header has been pulled. The library calls
 * onPositionChange as the header moves. This subclass turns the current Y offset into a ratio from
 * 0 to 1 against a fixed maximum of 400 and passes both values to the single listener set through
 * setOnPositionChangeListener.
 */
package com.didi.sdk.sidebar.account.widget;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class PtrLayout extends PtrClassicFrameLayout {

    /**
     * Offset at which the ratio reaches 1; deeper pulls still report their full height.
     */
    private static final float maxPullDistance = 400f;

    private OnPositionChangeListener positionListener = null;

    public interface OnPositionChangeListener {

        /**
         * 头部变化回调
         * @param ratio 高度占最大比例（0~1）
         * @param height 高度
         */
        void onPositionChange(float ratio, float height);
    }

    public PtrLayout(Context context) {
        super(context);
    }

    public PtrLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onPositionChange(boolean isInTouching, byte status, PtrIndicator mPtrIndicator) {
        // Nothing is reported while no listener is set.
        if (mPtrIndicator != null && positionListener != null) {
            float currentPosY = mPtrIndicator.getCurrentPosY();
            // Example: an offset of 200 gives 0.5; 600 is clamped to 1 while the height passed is
            // still 600; a negative offset gives 0.
            float ratio = currentPosY / maxPullDistance;
            if (ratio < 0) {
                ratio = 0;
            } else if (ratio > 1) {
                ratio = 1;
            }
            positionListener.onPositionChange(ratio, currentPosY);
        }
    }

    public void setOnPositionChangeListener(OnPositionChangeListener positionListener){
        this.positionListener = positionListener;
    }
}
