/*
 * Draws three dots side by side across the middle of the view as a looping progress indicator,
 * with one dot enlarged at a time. Each onDraw picks the enlarged dot from step, advances step
 * modulo 3, and posts animator to run 300 ms later. animator invalidates the view, which triggers
 * the next onDraw, so the cycle continues as long as the view keeps being drawn. Paint color and
 * all sizes come from resources in init, which every constructor calls.
 */
package com.didi.sdk.payment.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.didi.sdk.payment.R;

/**
 * Description:自定义进度View
 */
public class RatingProgressView extends View {
    /**
     * Only requests a redraw; the dot selection and step advance happen in onDraw.
     */
    private Runnable animator = new Runnable() {
        public void run() {
            RatingProgressView.this.invalidate();
        }
    };
    private int activeRadius;
    private int centerY;
    private int itemMargin;
    private int normalRadius;
    private Paint paint;
    /**
     * Index of the enlarged dot, counted from the left: 0, 1 or 2.
     */
    private int step = 0;

    public RatingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RatingProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public RatingProgressView(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {
        this.paint = new Paint();
        this.paint.setColor(context.getResources().getColor(R.color.one_payment_progress_circle));
        this.paint.setAntiAlias(true);
        this.activeRadius = context.getResources().getDimensionPixelSize(R.dimen.one_payment_progress_item_radius_active);
        this.normalRadius = context.getResources().getDimensionPixelSize(R.dimen.one_payment_progress_item_radius_normal);
        this.itemMargin = context.getResources().getDimensionPixelSize(R.dimen.one_payment_progress_item_margin);
        // Taken from a padding dimension and used as the y coordinate of every dot's center.
        this.centerY = context.getResources().getDimensionPixelSize(R.dimen.one_payment_progress_item_padding);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Holds the full measured width; the dots are placed around half of it. For width 300,
        // margin 10 and active radius 6, the centers are x = 150 - 10 - 12 = 128, 150 and 150 + 10
        // + 12 = 172.
        int centerX = getMeasuredWidth();
        if (this.step == 0) {
            // Outer dots sit one margin plus one active diameter away from the middle dot, in
            // every step.
            canvas.drawCircle((float) ((centerX / 2) - this.itemMargin) - (((float) this.activeRadius) * 2.0f), (float) this.centerY, (float) this.activeRadius, this.paint);
            canvas.drawCircle((float) (centerX / 2), (float) this.centerY, (float) this.normalRadius, this.paint);
            canvas.drawCircle((float) (centerX / 2) + ((float) this.itemMargin) + (((float) this.activeRadius) * 2.0f), (float) this.centerY, (float) this.normalRadius, this.paint);
        } else if (this.step == 1) {
            canvas.drawCircle((float) ((centerX / 2) - this.itemMargin) - (((float) this.activeRadius) * 2.0f), (float) this.centerY, (float) this.normalRadius, this.paint);
            canvas.drawCircle((float) (centerX / 2), (float) this.centerY, (float) this.activeRadius, this.paint);
            canvas.drawCircle((float) (centerX / 2) + ((float) this.itemMargin) + (((float) this.activeRadius) * 2.0f), (float) this.centerY, (float) this.normalRadius, this.paint);
        } else if (this.step == 2) {
            canvas.drawCircle((float) ((centerX / 2) - this.itemMargin) - (((float) this.activeRadius) * 2.0f), (float) this.centerY, (float) this.normalRadius, this.paint);
            canvas.drawCircle((float) (centerX / 2), (float) this.centerY, (float) this.normalRadius, this.paint);
            canvas.drawCircle((float) (centerX / 2) + ((float) this.itemMargin) + (((float) this.activeRadius) * 2.0f), (float) this.centerY, (float) this.activeRadius, this.paint);
        }

        canvas.drawCircle((float) centerX, (float) getMeasuredHeight(), (float) this.activeRadius, this.paint);
        this.step++;
        // Wraps after the last dot, so step cycles 0, 1, 2, 0.
        this.step %= 3;
        // Every draw schedules the next redraw.
        postDelayed(this.animator, 300);
    }
}
