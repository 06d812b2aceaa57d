/*
 * Draws a clear icon inside the right edge of a text field while it has text, and empties the
 * field when that icon is tapped. onMeasure and onLayout cache the size that onDraw and
 * isInClearIcon read. onDraw widens the right padding by the icon width plus two margins so text
 * stays clear of the icon, and it restores the original padding when the field is empty.
 * onTouchEvent arms on a press inside the icon area, clears only if the release lands there too,
 * and then notifies the ClearListener.
 */
package com.didi.sdk.address.address.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.didi.hotpatch.Hack;
import com.didi.sdk.address.R;

/**
 * 带删除图标的输入框
 * 注意 本控件右侧放置了一张图片 如果需要在输入框中增加其他图片 请调整图片宽高或位置
 *
 */
public class EditTextErasable extends EditText{

    /**
     * 清空输入框图标与输入框右边的距离
     */
    private static final int CLEAR_ICON_MARGIN = 20;

    /**
     * Decoded once in the constructor and reused on every draw and hit test.
     */
    private Bitmap clearBitmap = null;//清空输入框的图标
    private int viewWidth = 0;//控件宽度
    private int viewHeight = 0;//控件高度
    /**
     * Set on a press inside the icon and reset on every UP or CANCEL, so a press that starts
     * elsewhere never clears the text.
     */
    private boolean touchingClear = false;//是否点击在清除图标上

    /**
     * Captured before onDraw changes the padding; it is the base for both padding values that
     * onDraw sets.
     */
    private int originalPaddingRight = 0;

    //点击清空监听器
    private ClearListener clearListener = null;

    public EditTextErasable(Context context, AttributeSet attrs) {
        super(context, attrs);

        clearBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.one_address_edittext_delete);
        originalPaddingRight = getPaddingRight();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    public EditTextErasable(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Both hooks refresh the cached size, which stays 0 until the first measure.
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    //当有内容时绘制图标
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!TextUtils.isEmpty(getText())) {
            // The canvas is scrolled with the text, so the scroll offset is added to keep the icon
            // fixed on screen. With width 400, original padding 10 and a 30-pixel icon, the
            // padding becomes 80 and the icon sits at x 400 - 80 + 20 = 340.
            int left = viewWidth - getPaddingRight() + getScrollX() + CLEAR_ICON_MARGIN;
            // Centers the icon vertically; with height 100 and a 30-pixel icon, top is 35 plus
            // scrollY.
            int top = (viewHeight - clearBitmap.getHeight()) / 2 + getScrollY();
            canvas.drawBitmap(clearBitmap, left, top, null);

            //重设其右边距，用于调整文本显示
            setPadding(getPaddingLeft(), getPaddingTop(), originalPaddingRight + clearBitmap.getWidth() + 2 * CLEAR_ICON_MARGIN, getPaddingBottom());
        } else {
            setPadding(getPaddingLeft(), getPaddingTop(), originalPaddingRight, getPaddingBottom());
        }
    }

    //相应文本框中点击事件 如果点击的图标 清空内容并回调
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only a press that starts inside the icon arms the clear.
            if (isInClearIcon((int) event.getX(), (int) event.getY())) {
                touchingClear = true;
            }
        }

        if (touchingClear && event.getAction() == MotionEvent.ACTION_UP) {
            if (isInClearIcon((int) event.getX(), (int) event.getY())) {
                // The text is emptied before the listener runs, so onClear sees an empty field.
                setText("");//清空输入框

                if (clearListener != null) {
                    clearListener.onClear();
                }
            }
        }

        if (event.getAction() == MotionEvent.ACTION_UP
            || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // The flag resets after the UP check above, so a clear can happen at most once per
            // gesture.
            touchingClear = false;
        }

        // The event is always passed on, so EditText still handles cursor placement and supplies
        // the return value.
        return super.onTouchEvent(event);
    }

    /**
     * 设置清空监听器 点击清空图标时回调
     */
    public void setClearListener(ClearListener listener) {
        clearListener = listener;
    }

    /**
     * 清空事件的监听器
     */
    public interface ClearListener {
        public void onClear();
    }


    /**
     * 判断是否是点击在了清空图标上
     */
    private boolean isInClearIcon(int touchX, int touchY) {
        boolean flag = true;

        // Hit area spans the margin on both sides and the full height, with edges excluded. With
        // width 400, padding 80 and icon 30, it covers x 320 to 390.
        int clearIconLeft = viewWidth - getPaddingRight();//图标最左边的x坐标
        int clearIconRight = clearIconLeft + clearBitmap.getWidth() + 2 * CLEAR_ICON_MARGIN;//图标最右边的x坐标
        int clearIconTop = 0;//图标最上面的y坐标
        int clearIconBottom = viewHeight;//图标最下面的y坐标

        // The comparisons are strict, so a touch exactly on any edge counts as outside the icon.
        if (touchX <= clearIconLeft || touchX >= clearIconRight
            || touchY <= clearIconTop || touchY >= clearIconBottom) {
            flag = false;
        }

        return flag;
    }
}
