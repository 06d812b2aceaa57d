/*
 * Sizes a frame around its first child so that a band of empty space sits above a card, and lets
 * callers test whether a touch point lands on a child. The available height comes from a spec
 * stored by setHeightMeasureSpec, so that must be called before measuring. The bottom space, the
 * padding and the lock flag then decide how tall the container becomes and how much top space is
 * left, which getTopSpaceHeight and getTopSpaceBottom report afterwards. Locking drops the bottom
 * space and padding from both measuring and layout.
 */
package com.didi.onecar.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ScrollCardContainer extends FrameLayout {


    private static final float HEIGHT_RATIO = 0.3f;
    private int bottomSpace;

    private boolean locked = false;

    private int heightMeasureSpec;

    private int paddingBottom;

    private int topSpaceHeight;

    public ScrollCardContainer(@NonNull Context context) {
        this(context, null);
    }

    private Rect hitRect = new Rect();


    public ScrollCardContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollCardContainer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Checks children in index order and answers for the first one whose hit rectangle holds the
     * point. A TouchConsumer child decides, using the point made relative to its own top-left
     * corner, and any other child counts as a hit. A point outside every child gives false.
     */
    @SuppressWarnings("RedundantIfStatement")
    public boolean hitTestChildren(int x, int y) {

        // 找到相关的View ViewTree
        final int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            final View view = getChildAt(i);
            view.getHitRect(hitRect);
            if (hitRect.contains(x, y)) {
                // consume touch的条件，如果child没有实现TouchConsumer，等于无条件引发上层的CardGroup touch consume
                return view instanceof ScrollCardGroup.TouchConsumer ?
                        ((ScrollCardGroup.TouchConsumer) view).consumeTouch(x - hitRect.left, y - hitRect.top, hitRect) : true;
            }
        }

        // 处理找不到View忽略事件的情况
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height comes from the stored spec, not from the spec passed to this call.
        int h = MeasureSpec.getSize(this.heightMeasureSpec);
        int viewHeight = getFirstChildViewHeight();
        if (!locked) {
            // Example with h 1000, where the ratio part is 300: a card of 500 gives top space 700
            // and height 1200. A card of 200 with 150 of bottom space and padding gives 700 and
            // 900. A card of 100 with 100 of extra gives top space 800 and height 900.
            if (viewHeight > h * HEIGHT_RATIO) {
                topSpaceHeight = (int) (h * 0.7f);
                h = viewHeight - (int) (h * HEIGHT_RATIO) + h;
            } else if (viewHeight + bottomSpace + paddingBottom > h * HEIGHT_RATIO) {
                topSpaceHeight = (int) (h * 0.7f);
                h = viewHeight + (int) (h * 0.7f);
            } else {
                topSpaceHeight = h - (viewHeight + bottomSpace + paddingBottom);
                h = h - (bottomSpace + paddingBottom);
            }
        } else {
            // When locked, bottomSpace and paddingBottom are ignored, and a short card keeps the
            // full stored height.
            if (viewHeight > h * HEIGHT_RATIO) {
                topSpaceHeight = (int) (h * 0.7f);
                h = (int) (viewHeight - h * HEIGHT_RATIO + h);
            } else {
                topSpaceHeight = h - viewHeight;
            }
        }
        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));

    }

    public void setHeightMeasureSpec(int heightMeasureSpec) {
        this.heightMeasureSpec = heightMeasureSpec;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (!locked) {
            // When unlocked, children are laid out with paddingBottom added below the given bottom
            // edge.
            super.onLayout(changed, left, top, right, bottom + paddingBottom);
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    public void lock() {
        if (locked) {
            return;
        }

        locked = true;
    }

    public void unlock() {
        if (!locked) {
            return;
        }

        locked = false;
    }

    public void setBottomSpace(int bottomSpace) {
        this.bottomSpace = bottomSpace;
    }


    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public int getTopSpaceHeight() {
        return topSpaceHeight;
    }

    /**
     * Returns the height left below the top space within the stored height, e.g. 1000 - 700 = 300.
     * Returns 0 when no positive top space was computed.
     */
    public int getTopSpaceBottom() {
        int heightMeasure = MeasureSpec.getSize(heightMeasureSpec);
        return topSpaceHeight > 0 ? heightMeasure - topSpaceHeight : 0;
    }

    private int getFirstChildViewHeight() {
        View cardView = getChildAt(0);
        return cardView != null ? cardView.getMeasuredHeight() : 0;
    }
}
