/*
 * A horizontal scroll view that adds a rubber-band effect at both ends. When damping is on and the
 * view is already scrolled fully left or right, finger movement shifts the single child's own
 * scroll offset by half the finger distance, up to about edgeThresholdPx. On release, a Handler
 * loop steps the child back to offset 0. Two optional listeners receive the child offset and a
 * 0-to-1 right-edge progress during moves and on release. Damping runs alongside
 * super.onTouchEvent, so normal scrolling still happens.
 */
package com.didi.sdk.home.navibar;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.didi.hotpatch.Hack;

public class DampHorizontalScrollView extends HorizontalScrollView {

    public static final String TAG = "DampScrollView";

    /** 最大越界距离 */
    private static int edgeThresholdPx = 35;
    /**
     * Both thresholds are static, so every instance shares one pixel value, and each constructor
     * recomputes it from screen density. At density 3 the one-argument constructor gives (int)(3 *
     * 35 + 0.5) = 105 px.
     */
    private static int edgeThresholdDp=35;

    /** 内容阻尼 **/
    private final static float DAMP_RATIO = 0.5f;

    /**
     * Last finger x, set on ACTION_DOWN and moved forward on every ACTION_MOVE, so each move uses
     * only the distance since the previous event.
     */
    private float downX;

    private View contentView;

    /**
     * pendingScrollX is the child offset still to undo, and scrollStep is the amount removed per
     * tick. animating gates the Handler loop, and any move that shifts the child clears it, which
     * stops a running spring-back.
     */
    private int pendingScrollX = 0;
    private boolean animating = false;
    private int scrollStep = 0;

    /** 允许阻尼动画 */
    private boolean dampable = false;

    public DampHorizontalScrollView(Context context) {
        super(context);
        edgeThresholdPx = (int)(context.getResources().getDisplayMetrics().density * edgeThresholdDp + 0.5);
        // 热修复插桩占位，不会执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public DampHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        edgeThresholdPx = (int)(context.getResources().getDisplayMetrics().density * edgeThresholdDp);
        // 热修复插桩占位，不会执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public DampHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        edgeThresholdPx = (int)(context.getResources().getDisplayMetrics().density * edgeThresholdDp);
        // 热修复插桩占位，不会执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DampHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        edgeThresholdPx = (int)(context.getResources().getDisplayMetrics().density * edgeThresholdDp);
        // 热修复插桩占位，不会执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void onFinishInflate() {
        // onFinishInflate runs only for XML inflation, so a view built in code keeps contentView
        // null and never damps; only the first child is used.
        if (getChildCount() > 0)
            contentView = getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Recorded here because the scroll view may intercept the gesture, in which case
        // onTouchEvent can miss the DOWN event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
            downX = ev.getX();
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // handleTouch never consumes the event, so super still scrolls and flings as usual.
        if(contentView != null && dampable)
            handleTouch(ev);
        return super.onTouchEvent(ev);
    }

    public void setDampable(boolean dampable) {
        this.dampable = dampable;
    }

    private void handleTouch(MotionEvent ev){
        switch (ev.getAction()) {

            case MotionEvent.ACTION_UP:
                int sx = contentView.getScrollX();
                if(sx > 0 && rightEdgeOffsetListener != null){
                    // Gives the child's overshoot beyond the outer view's remaining scroll
                    // distance, as a fraction of the threshold. With the outer view at its right
                    // end the remainder is 0, so a 42 px offset against a 105 px threshold reports
                    // 0.4.
                    float v = Math.max(0, Math.min(1, (sx - (contentView.getMeasuredWidth() - getWidth() - getScrollX())) * 1f / edgeThresholdPx));
                    rightEdgeOffsetListener.onRightEdgeOffset(v, true);
                }
                if(sx != 0){
                    animating = true;
                    if(tabMaxScrollxListener != null) {
                        tabMaxScrollxListener.onTabMaxScrollxListener(sx, edgeThresholdPx, true);
                    }
                    startScrollBack();
                }
                break;

            case MotionEvent.ACTION_MOVE:

                float curX = ev.getX();
                // A finger moving left gives a positive delta, which pushes content past the right
                // end; with 0.5 damping a 20 px drag shifts the child 10 px.
                int detX = (int) (downX - curX);
                downX = curX;

                if(shouldMoveContent()){
                    sx = contentView.getScrollX();
                    // The bound is checked before scrolling, so one step can carry the offset
                    // slightly past the threshold; after that, further drag is ignored until the
                    // offset comes back inside.
                    if(sx < edgeThresholdPx && sx > -edgeThresholdPx){
                        contentView.scrollBy((int)(detX * DAMP_RATIO), 0);
                        animating = false;
                    }
                    if(tabMaxScrollxListener != null) {
                        // Reports the offset read before this move's scroll. Right-edge progress
                        // is sent here only when a max-scroll listener is also set.
                        tabMaxScrollxListener.onTabMaxScrollxListener(sx, edgeThresholdPx, false);
                        if(sx > 0 && rightEdgeOffsetListener != null){
                            float v = Math.max(0, Math.min(1, sx * 1f / edgeThresholdPx));
                            rightEdgeOffsetListener.onRightEdgeOffset(v, false);
                        }
                    }

                }else{
                    // The outer view is mid-scroll, so progress measures how far the child offset
                    // exceeds the distance left to the right end, clamped to 0..1.
                    sx = getScrollX();
                    if(sx > 0 && rightEdgeOffsetListener != null){
                        int max = contentView.getMeasuredWidth() - getWidth();
                        int sx2 = contentView.getScrollX();
                        float v = Math.max(0, Math.min(1, (sx2 - (max - sx)) * 1f / edgeThresholdPx));
                        rightEdgeOffsetListener.onRightEdgeOffset(v, false);
                    }
                }

                break;
        }
    }

    /**
     * 判断是否需要阻尼
     * @return
     */
    private boolean shouldMoveContent(){
        int w1 = contentView.getMeasuredWidth();
        int w2 = getWidth();
        int sx = getScrollX();
        Log.d("navi_tab_scroll", "measuredWidth:" + w1 + ", width:" + w2 + ", scrollX:" + sx);
        // True at the left end (0) or the right end (content width minus view width). Content
        // narrower than the view keeps scrollX at 0, so it always counts as an edge.
        if(sx == 0 || sx == (w1 - w2)){
            Log.d("navi_tab_scroll", "isNeedMove:true");
            return true;
        }else{
            Log.d("navi_tab_scroll", "isNeedMove:false");
            return false;
        }
    }

    /**
     * 开始回弹滚动
     */
    private void startScrollBack(){
        // The step is a tenth of the offset, at least 1 px. For example, 57 px gives a step of 5:
        // scrolls to 52, 47 … 2, then the clamp sets 0.
        pendingScrollX = contentView.getScrollX();
        scrollStep = pendingScrollX / 10;
        if (scrollStep == 0)
            scrollStep = pendingScrollX > 0 ? 1 : -1;
        // Message 0 starts the loop in scrollHandler, which keeps going only while animating stays
        // true.
        scrollHandler.sendEmptyMessage(0);
    }

    private GestureDetector.SimpleOnGestureListener scrollGestureListener = new GestureDetector.SimpleOnGestureListener(){
        {
            // 热修复插桩占位，不会执行
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Log.d("navi_tab_scroll", "onScroll dx:" + distanceX + ", scrollX:" + getScrollX() + ", maxScrollX:" + (contentView.getMeasuredWidth() - getWidth()) + ", mView.scrollX:" + contentView.getScrollX());
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    };

    Handler scrollHandler = new Handler(){
        {
            // 热修复插桩占位，不会执行
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if(pendingScrollX != 0 && animating){

                pendingScrollX -= scrollStep;

                // Clamps an overshoot past 0 in either direction, so the last tick lands exactly
                // on 0.
                if(scrollStep < 0 && pendingScrollX > 0 || scrollStep > 0 && pendingScrollX < 0)
                    pendingScrollX = 0;

                contentView.scrollTo(pendingScrollX, 0);
                // Repeats every 5 ms; the next message after reaching 0 fails the check above and
                // ends the loop.
                sendEmptyMessageDelayed(0, 5);
            }
        }
    };

    OnTabMaxScrollxListener tabMaxScrollxListener = null;
    public void setOnTabMaxScrollxListener(OnTabMaxScrollxListener l) {
        tabMaxScrollxListener = l;
    }
    public interface OnTabMaxScrollxListener {
        /**
         * The second argument receives the pixel threshold, and isTouchUp is true only for the
         * ACTION_UP report.
         */
        boolean onTabMaxScrollxListener(int maxScrollx, int edgeThresholdPxInDp, boolean isTouchUp);
    }

    private onRightEdgeOffsetListener rightEdgeOffsetListener;

    public void setOnRightEdgeOffsetListener(onRightEdgeOffsetListener listener){
        rightEdgeOffsetListener = listener;
    }

    public interface onRightEdgeOffsetListener{
        void onRightEdgeOffset(float progress, boolean touchUp);
    }
}
