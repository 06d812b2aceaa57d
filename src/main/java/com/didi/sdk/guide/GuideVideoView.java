/*
 * A VideoView whose onMeasure takes the size offered by the parent's measure specs instead of
 * keeping the video's aspect ratio, so the video stretches to fill its layout bounds.
 */
package com.didi.sdk.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class GuideVideoView extends VideoView {
    private int videoWidth;
    private int videoHeight;
    public GuideVideoView(Context context) {
        super(context);
    }

    public GuideVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideVideoView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec size under EXACTLY or AT_MOST and falls back to the
        // stored video size only when the spec is UNSPECIFIED.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
        
    }
}
