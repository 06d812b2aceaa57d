/*
 * Grid view that marks the cell under a finger press. On a touch down it maps the touch point to a
 * row and column using the first child's size, stores that cell's centre, and a redraw paints a
 * filled red circle there while the touch flag is set. Up or cancel clears the flag. Every event
 * is logged and then passed on to the normal GridView dispatch.
 */
package com.didi.sdk.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.GridView;

import com.didi.hotpatch.Hack;

/**
 * 返回值比较坑：
 * 返回真则表示该对象处理完，不再传入，
 * 返回为假则还让其他ViewGroup处理
 */

public class SideGridView extends GridView {

    private Paint paint;
    /**
     * True between a touch down and the matching up or cancel; onDraw draws the marker only while
     * this is set.
     */
    private boolean touching;
    private float touchX;
    private float touchY;

    private int radius;

    public SideGridView(Context context) {
        super(context);
        initPaint();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public SideGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public SideGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Called from each constructor, so the paint exists before any draw; the marker radius is
     * fixed at 64 pixels.
     */
    private void initPaint() {
        radius = 64;
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Log.d("infomation", "dispatchTouchEvent action down...............................");
            // Only the down event moves the marker; move events leave touchX and touchY where they
            // were.
            touching = true;
            updateTouchPoint(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            Log.d("infomation", "dispatchTouchEvent action up................................");
            touching = false;
        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            Log.d("infomation", "dispatchTouchEvent action cancel...............................");
            touching = false;
        }
        Log.d("infomation", "dispatchTouchEvent action = .............." 
                + ev.getAction() + " x = " + ev.getX() + " y = " + ev.getY());
        
        if(getChildCount() > 2) {
            Log.d("infomation", "gridwidth = " + getWidth() + " gridheight = " + getHeight() 
                    + " getNumColumns = " + getNumColumns() + " getChildCount() = " + getChildCount());
            
            Log.d("infomation", "childheight = " + getChildAt(0).getHeight() 
                    + " width = " + getChildAt(0).getWidth()
                    + " childheight2 = " + getChildAt(0).getHeight() 
                    + " width2 = "+ getChildAt(0).getWidth());
        }
        
        // The return value comes from GridView, so the touch itself is handled exactly as in a
        // plain grid.
        return super.dispatchTouchEvent(ev);
    }

    private void updateTouchPoint(MotionEvent ev) {
        // With no children there is no cell size to measure, so the marker position is left
        // unchanged.
        if (getChildCount() > 0) {
            int childWidth = getChildAt(0).getWidth();
            int childHeight = getChildAt(0).getHeight();

            // Cell index from the first child's size plus spacing: for a 100x80 child and a touch
            // at (250, 200), col = 250 / 104 = 2 and row = 200 / 94 = 2.
            int col = (int)(ev.getX() / (childWidth + 4));
            int row = (int)(ev.getY() / (childHeight + 14));

            // Cell centre from the index: continuing the example, touchX = 108 * 2 + 50 = 266 and
            // touchY = 108 * 2 + 40 = 256. The invalidate that follows requests a redraw, so
            // onDraw paints the circle.
            touchX = (8 + childWidth) * col + (childWidth >> 1);
            touchY = (28 + childHeight) * row + (childHeight >> 1);
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (touching) {
            Log.d("infomation", "dispatchDraw  ...............");
            
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
         super.onDraw(canvas);
        if (touching) {
            Log.d("infomation", "start draw ...............");
            canvas.drawCircle(touchX, touchY, radius, paint);

        }

    }

}
