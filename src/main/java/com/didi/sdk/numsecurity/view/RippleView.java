/*
 * Draws concentric circles of the paint colour at the view's centre, growing outward from an
 * avatar-sized radius while they fade. Three Wave objects hold radius and on/off state between
 * frames. onDraw does one of two things. When paused, it lays the waves out as fixed, equal-width
 * rings. Otherwise it grows each active wave by one step, turns on the next wave once the previous
 * one passes halfway, and, while mIsPlayAnimation is set, schedules the next frame itself.
 * onLayout must run before the geometry is valid, and playAnimation starts the loop.
 */
package com.didi.sdk.numsecurity.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.didi.hotpatch.Hack;
import com.didi.sdk.numsecurity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 水面涟漪效果
 */
public class RippleView extends View {

    private float mCenterX, mCenterY; //圆心
    private Paint mPait; //画笔
    private List<Wave> mWaves;
    /**
     * Set in onLayout. These are the largest radius that fits the view, the room between the
     * default radius and that limit, and the per-frame growth, which is that room split into 40
     * steps.
     */
    private float mMaxCircleRadius, mMaxIncreaseRadius, mDefaultIncreaseRadius;
    private float mDefaultRadius; //默认半径
    /** 扩散速度 **/
    private final int mDefaultIncreaseHz = 40;
    /** 每次延迟重绘的时间 **/
    private final int mResetTime = 700;
    /** 波纹颜色的透明度 **/
    private final float mDefaultAlpha = 0.10f;
    /** 是否需要重置波纹组件 **/
    private boolean mIsNeedReset = true;
    /** 是否开启动画 **/
    private boolean mIsPlayAnimation = false;
    
    /**
     * Holds a colour resource id, not a colour value. It is resolved through
     * getResources().getColor here and in setColor.
     */
    private int colorRes = R.color.ns_voip_white;

    public RippleView(Context context) {
        super(context);
        init();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RippleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Expects a colour resource id. Any alpha this sets on the paint is replaced per wave in
     * onDraw.
     */
    public void setColor(int color) {
        colorRes = color;
        mPait.setColor(getResources().getColor(colorRes));
        postInvalidate();

    }

    /** 播放动画 **/
    public void playAnimation() {
        mIsPlayAnimation = true;
        isPaused = false;
        // The first animated frame comes after a 700 ms delay. From then on, onDraw keeps the loop
        // going while mIsPlayAnimation stays true.
        postInvalidateDelayed(mResetTime); //延迟700毫秒后重绘
    }

    /** 暂停动画 **/
    public void stopAnimation() {
        // No redraw is requested here, so the rings switch to the paused layout only when the view
        // is next drawn.
        mIsPlayAnimation = false;
        isPaused = true;
    }
    
    boolean isPaused = false;
    private void init() {
        // Must be set before the waves are built, because each Wave takes its starting radius from
        // this field when constructed.
        mDefaultRadius = getResources().getDimension(R.dimen.ns_voip_avatar_width_height)/2;

        mWaves = new ArrayList<Wave>();

        // Only the first wave starts active. refreshWaves turns on each following wave once the
        // one before it passes the halfway radius.
        Wave w1 = new Wave();
        w1.isDraw = true;
        mWaves.add(w1);
        mWaves.add(new Wave());
        mWaves.add(new Wave());

        mPait= new Paint();
        mPait.setColor(getResources().getColor(colorRes));
        mPait.setAntiAlias(true); //图形的抗锯齿
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Integer halves of the size, so a 301 by 200 view gives a centre of 150, 100.
        mCenterX = getWidth() / 2;
        mCenterY = getHeight() / 2;

        // Uses the smaller half so circles stay inside the view. With a maximum of 100 and a
        // default radius of 40, the room is 60 and each frame adds 1.5.
        mMaxCircleRadius = mCenterX > mCenterY ? mCenterY : mCenterX;
        mMaxIncreaseRadius = mMaxCircleRadius - mDefaultRadius;
        mDefaultIncreaseRadius = mMaxIncreaseRadius / mDefaultIncreaseHz;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(isPaused){
        	// Places the waves at fixed radii on every paused draw and requests no further frame.
        	setPausedWaves();
        	for(Wave w : mWaves) {
                if(w.isDraw) {
                    mPait.setAlpha(getAlpha(w)); //设置波纹颜色的透明度
                    canvas.drawCircle(mCenterX, mCenterY, w.radius, mPait);
                }
            }
        }else{
        	refreshWaves();

            for(Wave w : mWaves) {
                if(w.isDraw) {
                    mPait.setAlpha(getAlpha(w)); //设置波纹颜色的透明度
                    canvas.drawCircle(mCenterX, mCenterY, w.radius, mPait);

                    // Any wave still active marks the current cycle as unfinished.
                    this.mIsNeedReset = false;
                }
            }

            //所有组件都已经画完,形成一个动画过程，进入下一次绘制前要重置组件
            if(mIsPlayAnimation) {
                // While some wave was drawn, the next frame is requested at once. The flag is then
                // set back, so that a frame in which nothing was drawn can be detected.
                if(!this.mIsNeedReset) { //已经进入下一个动画过程
                    invalidate(); //立即重绘
                    this.mIsNeedReset = true;  //重置组件

                } else {
                    // No wave was drawn, meaning all have grown past the maximum. After a 700 ms
                    // gap the cycle restarts with only the first wave active.
                    postInvalidateDelayed(mResetTime); //延迟若干毫秒重绘
                    resetWaves(); //重置组件
                }
            }
        }
    }

    /**
     * 画波纹的效果，在画布上以当前时间点为起始时间点，向外扩散波纹，每隔一定时间画第一个波纹向外扩散、第二个波纹开始扩散、...、第三个开始扩散
     */
    private void refreshWaves() {
        if(mWaves.isEmpty()) {
            return;
        }
        int waveSize = mWaves.size();
        for(int i = 0; i < waveSize; ++i) {
            Wave w = mWaves.get(i);

            // The last wave has no successor to turn on.
            if((i + 1) < waveSize) { //保证不是最后一个
                if(this.isNextCircleCanbeDraw(w)) {
                    mWaves.get(i + 1).isDraw = true; //下一个波纹画起来
                }
            }

            //画波纹的规则
            if(w.isDraw && w.radius < mMaxCircleRadius) {
                // A wave grows while it is below the maximum. The step that reaches the maximum is
                // still drawn, and the next call switches the wave off.
                w.radius += mDefaultIncreaseRadius; //递增半径
            } else {
                w.isDraw = false; //超过最大绘制面积后不再绘画
            }
        }
    }
    
    /**
     * 水面停止波动时显示的三个环,保证三个环宽度相等
     */
    private void setPausedWaves(){
    	// With a default radius of 40 and a maximum of 100, the ring width is 20, so the three
    	// waves sit at 60, 80 and 100.
    	float j = (mMaxCircleRadius - mDefaultRadius) / 3;
    	
    	if(mWaves.isEmpty()) {
            return;
        }
        int waveSize = mWaves.size();
        for(int i = 0; i < waveSize; ++i) {
            Wave w = mWaves.get(i);

            if(w != null){
                w.isDraw = true;
                w.radius = mDefaultRadius + (i+1) * j;
            }
        }
    }

    /**
     * 下一个波纹是否可以绘制，只有当一个波纹的半径超过最大波纹面积的一半, 则返回true
     * @param wave 当前波纹对象
     * @return 下一个波纹是否可以绘制
     */
    private boolean isNextCircleCanbeDraw(Wave wave) {
        // With a default of 40 and room of 60, the threshold is 70. That is reached after 20 steps
        // of 1.5, so waves start half an expansion apart.
        return null != wave && wave.radius >= (mDefaultRadius + mMaxIncreaseRadius/2);
    }

    /** 根据当前波纹的半径递减透明度 **/
    private int getAlpha(Wave wave) {
        // Alpha falls linearly from 10 percent of 255 at the default radius to 0 at the maximum.
        // For example, radius 70 on a 40 to 100 range gives (1 - 0.5) * 25.5, which truncates to
        // 12.
        float percent = (wave.radius - mDefaultRadius) / mMaxIncreaseRadius;
        return  (int)((1.0f - percent) * (255 * mDefaultAlpha));
    }

    private void resetWaves() {
        if(mWaves.isEmpty()) {
            return;
        }

        for(int i = 0; i < mWaves.size(); ++i) {
            // Every wave returns to the default radius and inactive. Only the first is turned back
            // on, so the next cycle starts from a single ring.
            mWaves.get(i).reset();

            if(0 == i) {
                mWaves.get(i).isDraw = true;
            }
        }
    }

    /**
     * Per-ring state kept across frames: whether it is drawn and its current radius, which starts
     * at the view's default radius.
     */
    private class Wave {
        public boolean isDraw = false;
        public float radius = mDefaultRadius;
        public float alpha = 0.7f; //额外增加透明度，透明度和半径相关

        public Wave() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public void reset() {
            this.radius = mDefaultRadius;
            this.isDraw = false;
        }
    }
}
