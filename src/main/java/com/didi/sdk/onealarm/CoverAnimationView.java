/*
 * Overlays translucent black on the view above aboveEndY and below belowStartY, and leaves the
 * band between them uncovered. startTransAnimation moves both edges and redraws.
 */
package com.didi.sdk.onealarm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录音覆盖动画view
 */
public class CoverAnimationView extends View {
	private float aboveEndY;
	private float belowStartY;
	private Paint paint = new Paint();

	public CoverAnimationView(Context context) {
		super(context);
	}

	public CoverAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// paint is created for every constructor, and onDraw relies on it.
		paint=new Paint();
	}

	public CoverAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//上
		paint.setColor(0x30000000);
		// The top band spans from y 0 to aboveEndY, so an aboveEndY of 0 draws nothing there.
		canvas.drawRect(0, 0, getWidth(), aboveEndY,paint);
		// 中
		paint.setColor(Color.TRANSPARENT);
		canvas.drawRect(0, aboveEndY, getWidth(), belowStartY,paint);
		// 下
		paint.setColor(0x30000000);
		canvas.drawRect(0, belowStartY, getWidth(), getHeight(),paint);
	}

	/**
	 * Neither setter calls invalidate, so a change shows only on the next redraw.
	 */
	public void setAboveEndY(float aboveEndY) {
		this.aboveEndY = aboveEndY;
	}

	public void setBelowStartY(float belowStartY) {
		this.belowStartY = belowStartY;
	}

	private static final int ANIMATION_DURATION=500;

	/**
	 * 开始动画
	 * @param aboveOffset 上方区域结束位置的偏移
	 * @param belowOffset 下方区域开始位置的偏移
	 */
	public void startTransAnimation(int aboveOffset,int belowOffset){
		// Both edges shift by the given offsets in a single redraw. For example, aboveEndY 200
		// with aboveOffset -50 becomes 150, which exposes 50 more pixels at the top of the clear
		// band.
		aboveEndY+=aboveOffset;
		belowStartY+=belowOffset;
		invalidate();
	}
}
