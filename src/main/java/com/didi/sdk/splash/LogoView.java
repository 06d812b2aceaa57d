/*
 * Plays a splash logo reveal: an orange logo shape sits under an offscreen white mask bitmap, and
 * the animation cuts holes in the mask to let the orange show through. The first onLayout sizes
 * the mask to the padded view area and derives one scale factor from a 171 by 142 design box. It
 * then builds the paths at that scale and paints the logo outline onto the mask in a light grey.
 * onDraw fills the outline orange inside a saved layer and draws the mask over it. startAni, which
 * needs that first layout, erases a growing prefix of the stroke path from the mask every frame
 * and calls the AnimationFinishListener when it ends. Paints, paths, the mask and its canvas are
 * shared state between the animator callbacks and onDraw.
 */
package com.didi.sdk.splash;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.didi.hotpatch.Hack;

public class LogoView extends View {
	/**
	 * Closed logo shape in design units about 0 to 170.4 wide and 0 to 138.2 tall, times scale;
	 * filled orange on screen every frame and grey into the mask once.
	 */
	private Path outlinePath;

	/**
	 * Light grey fill that marks the logo on the white mask before any of it is erased.
	 */
	private Paint basePaint;
	
	/**
	 * Orange fill drawn straight on the view canvas under the mask, so it is visible only where
	 * the mask is transparent.
	 */
	private Paint fillPaint;

	/**
	 * Stroke traced along strokePath; with clearMode it clears mask pixels, with SRC it paints
	 * opaque white. Its width is set in onLayout once scale is known.
	 */
	private Paint erasePaint;

	private Paint loopPaint;

	private Paint dotPaint;

	/**
	 * Open centerline that the reveal follows; its PathMeasure length is the end value of the
	 * animators.
	 */
	private Path strokePath;
	/**
	 * Second centerline, drawn only by startLoopAni with loopPaint.
	 */
	private Path loopPath;

	/**
	 * ARGB_8888 mask the size of the padded area, filled opaque white; the buffer is drawn over
	 * the orange fill, so cleared pixels reveal it.
	 */
	private Bitmap buffer;
	private Canvas bufferCanvas;

	/**
	 * DST_OUT keeps the destination only where the source is transparent, so any opaque stroke
	 * cuts a hole in the mask whatever its color.
	 */
	private Xfermode clearMode;

	/**
	 * Set on the first onLayout so that scale, the paths and the grey outline are built once;
	 * later layouts only replace the mask bitmap.
	 */
	private boolean initialized;

	/**
	 * Stays 1 until the first onLayout computes it from the padded view size.
	 */
	private float scale=1.0f;
	
	private AnimationFinishListener finishListener;
	
	public LogoView(Context context) {
		super(context);
		initPaints();
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {}
		}
	}
	
	
	public LogoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaints();
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {}
		}
	}
	
	public LogoView(Context context, AttributeSet attrs){
		super(context, attrs);
		initPaints();
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {}
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public LogoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initPaints();
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {}
		}
	}

	/**
	 * Called from every constructor, before layout, so nothing here can depend on the final scale.
	 */
	private void initPaints() {
		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		fillPaint.setStrokeJoin(Paint.Join.ROUND);
		fillPaint.setStrokeCap(Paint.Cap.ROUND);
		fillPaint.setStrokeWidth(1f);
		fillPaint.setColor(Color.rgb(252, 145, 83));
		
		basePaint = new Paint();
		basePaint.setAntiAlias(true);
		basePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		basePaint.setStrokeJoin(Paint.Join.ROUND);
		basePaint.setStrokeCap(Paint.Cap.ROUND);
		basePaint.setStrokeWidth(1f);
		basePaint.setColor(Color.rgb(248, 249, 250));

		clearMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

		erasePaint = new Paint();
		erasePaint.setAntiAlias(true);
		erasePaint.setStyle(Paint.Style.STROKE);
		erasePaint.setStrokeJoin(Paint.Join.ROUND);
		erasePaint.setStrokeCap(Paint.Cap.BUTT);
		erasePaint.setColor(Color.WHITE);
		erasePaint.setDither(true);
		erasePaint.setXfermode(clearMode);
		
		loopPaint = new Paint();
		loopPaint.setAntiAlias(true);
		loopPaint.setStyle(Paint.Style.STROKE);
		loopPaint.setStrokeJoin(Paint.Join.ROUND);
		loopPaint.setStrokeCap(Paint.Cap.BUTT);
		loopPaint.setStrokeWidth(45*scale);
		loopPaint.setColor(Color.WHITE);
		loopPaint.setDither(true);
		loopPaint.setXfermode(clearMode);

		dotXY= new float[2];
		dotPaint= new Paint();
		dotPaint.setColor(Color.rgb(252, 145, 83));
		dotPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * strokePath and bufferCanvas are created in the first onLayout, so call this only after the
	 * view has been laid out.
	 */
	public void startAni(){
		final PathMeasure pathMeasure = new PathMeasure(strokePath,false);

		ValueAnimator animator = new ValueAnimator();
		animator.setInterpolator(new AccelerateInterpolator());
		// Animates arc length along strokePath, from 0 to its full length; the accelerate
		// interpolator makes the reveal start slow and speed up.
		animator.setFloatValues(0,pathMeasure.getLength());
		animator.addListener(new Animator.AnimatorListener() {
			{
				if (Boolean.FALSE) {
					try {
						System.out.println(Hack.class);
					} catch (Throwable e) {}
				}
			}

			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				Log.d("onAnimationEnd","end");
				if (finishListener != null){
					finishListener.onFinished();
				}
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {
				// alternate between erasing and painting on every repeat
				repeatCount++;
		 		if (repeatCount % 2 == 0) {
					erasePaint.setXfermode(clearMode);
				} else {
					erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
				}
			}
		});
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			{
				if (Boolean.FALSE) {
					try {
						System.out.println(Hack.class);
					} catch (Throwable e) {}
				}
			}

			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				float fractionAni = animator.getAnimatedFraction();
				float animatedValue = ((Float) animator.getAnimatedValue()).floatValue();
				Log.d("LogoView","AnimatedFraction:"+String.valueOf(fractionAni));
				Log.d("LogoView","AnimatedValue:"+String.valueOf(animatedValue));
				// The dash pattern draws the first animatedValue units and then a gap of the full
				// length, so only that prefix is stroked; with length 300 and value 120, the first
				// 120 units are erased.
				erasePaint.setPathEffect(new DashPathEffect(new float[]{animatedValue, pathMeasure.getLength()}, 0));
				// Drawing goes to the mask, not the screen, and each frame redraws the whole
				// prefix; invalidate then lets onDraw composite the updated mask.
				bufferCanvas.drawPath(strokePath, erasePaint);
				invalidate();
			}
		});
		animator.setDuration(1400);
		animator.start();
	}

	/**
	 * Reused two-slot output array (x, y) for getPosTan.
	 */
	private float[] dotXY;
	/**
	 * Counts repeats in startAni; its parity picks clearMode (even) or SRC (odd) for erasePaint.
	 */
	int repeatCount = 0;
	/**
	 * Repaints in white rather than erasing: both paints switch to SRC, so the strokes overwrite
	 * mask pixels with opaque white.
	 */
	private void startLoopAni() {
		final PathMeasure pathMeasure0 = new PathMeasure(strokePath,false);
		final PathMeasure pathMeasure = new PathMeasure(loopPath,false);

		ValueAnimator animator = new ValueAnimator();
		animator.setInterpolator(new LinearInterpolator());
		// Runs only to 63 percent of the stroke length; for a length of 400 the end value is 252.
		animator.setFloatValues(0,pathMeasure0.getLength() * 0.63f);
		erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		loopPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

		animator.addListener(new Animator.AnimatorListener() {
			{
				if (Boolean.FALSE) {
					try {
						System.out.println(Hack.class);
					} catch (Throwable e) {}
				}
			}

			@Override
			public void onAnimationStart(Animator animator) {

			}
			@Override
			public void onAnimationEnd(Animator animator) {
				// The dot sits at 65 percent of strokePath, just past the 63 percent prefix the
				// loop paints; with length 400 that is 260 units along. It is drawn in orange into
				// the mask.
				pathMeasure0.getPosTan(pathMeasure0.getLength() * 0.65f,dotXY,null);
				bufferCanvas.drawCircle(dotXY[0],dotXY[1],18f*scale, dotPaint);
				postInvalidate();
			}
			@Override
			public void onAnimationCancel(Animator animator) {
			}
			@Override
			public void onAnimationRepeat(Animator animator) {
			}
		});
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			{
				if (Boolean.FALSE) {
					try {
						System.out.println(Hack.class);
					} catch (Throwable e) {}
				}
			}

			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				float animatedValue = ((Float) animator.getAnimatedValue()).floatValue();
				erasePaint.setPathEffect(new DashPathEffect(new float[]{animatedValue, pathMeasure0.getLength()}, 0));
				// The loop dash is the stroke value times 33/63; at the end value 0.63 times the
				// stroke length, the loop prefix is 0.33 times the stroke length, measured along
				// loopPath.
				loopPaint.setPathEffect(new DashPathEffect(new float[]{animatedValue*33/63, pathMeasure.getLength()}, 0));

				// The loop is drawn first, so the stroke wins wherever the two overlap.
				bufferCanvas.drawPath(loopPath,loopPaint);
				bufferCanvas.drawPath(strokePath, erasePaint);
				invalidate();
			}
		});
		animator.setDuration(1200);
		animator.start();
	}

	/**
	 * Coordinates are design units multiplied by scale, so scale must already be set; strokePath
	 * runs from the top right across the top, down the left and bottom, and up the right side.
	 */
	private void initStrokePaths(){
		strokePath = new Path();
			strokePath.moveTo(137 * scale, 11.5f * scale);
			strokePath.cubicTo(43.5f * scale, 11.5f * scale, 43.5f*scale, 11.5f*scale, 43.5f*scale, 11.5f*scale);
			strokePath.cubicTo(43.5f * scale, 11.5f * scale, 16.5f * scale, 13.5f * scale, 16.5f * scale, 38.5f * scale);
			strokePath.cubicTo(16.5f*scale, 63.5f * scale, 19.5f * scale, 78.5f * scale, 25.5f * scale, 87.5f * scale);
			strokePath.cubicTo(31.5f * scale, 96.5f * scale, 45.5f * scale, 122.5f * scale, 85.5f * scale, 122.5f * scale);
			strokePath.cubicTo(125.5f * scale, 122.5f * scale, 145.5f * scale, 87.5f * scale, 145.5f * scale, 80.5f * scale);
			strokePath.cubicTo(145.5f * scale, 77.5f * scale, 148.5f * scale, 74.5f * scale, 151.5f * scale, 60.5f * scale);
			strokePath.cubicTo(154.5f * scale, 54.5f * scale, 158.5f * scale, 23.5f * scale, 158.5f * scale, 20.5f * scale);

		loopPath = new Path();
			loopPath.moveTo(153.5f * scale, 20.0f*scale);
			loopPath.lineTo(153.5f * scale, 61.5f * scale);
			loopPath.cubicTo(153.5f * scale, 61.5f * scale, 146.5f * scale, 122.5f * scale, 85.5f * scale, 122.5f * scale);
			loopPath.cubicTo(24.5f * scale, 122.5f * scale, 16.5f * scale, 61.5f * scale, 16.5f * scale, 61.5f * scale);
			loopPath.cubicTo(16.5f * scale, 61.5f*scale, 16.5f * scale, 74.5f*scale, 16.5f*scale, 43.5f*scale);
			loopPath.cubicTo(16.5f * scale, 12.5f * scale, 42.5f * scale, 11.5f * scale, 42.5f * scale, 11.5f*scale);
			loopPath.lineTo(138*scale,11.5f*scale);
	}
	/**
	 * The contour is a thick band; its outer and inner edges both run through x 85.7, and it is
	 * closed back at its start point.
	 */
	private void initOutlinePath() {
		outlinePath = new Path();
		outlinePath.moveTo(85.7f * scale, 107.8f * scale);
		outlinePath.cubicTo(114.8f * scale, 106.9f * scale, 137.9f * scale, 83.7f * scale, 138.3f * scale, 54.9f * scale);
		outlinePath.lineTo(138.3f * scale, 30.1f * scale);
		outlinePath.lineTo(170.4f * scale, 30.1f * scale);
		outlinePath.lineTo(170.4f * scale, 57.5f * scale);
		outlinePath.cubicTo(169.8f * scale, 102.0f * scale, 131.1f * scale, 137.1f * scale, 85.7f * scale, 138.2f * scale);
		outlinePath.lineTo(85.7f * scale, 138.2f * scale);
		outlinePath.cubicTo(39.6f * scale, 137.9f * scale, 0.6f * scale, 102.5f * scale, -0.0f*scale, 57.6f * scale);
		outlinePath.lineTo(-0.0f*scale, 8.4f * scale);
		outlinePath.cubicTo(-0.1f * scale, 3.4f * scale, 3.2f * scale, 0.1f * scale, 8.1f * scale, 0.2f * scale);
		outlinePath.lineTo(137.0f * scale, 0.2f * scale);
		outlinePath.lineTo(137.0f * scale, 30.3f * scale);
		outlinePath.lineTo(36.2f * scale, 30.3f * scale);
		outlinePath.cubicTo(34.1f * scale, 30.1f * scale, 32.2f * scale, 31.7f * scale, 32.0f * scale, 33.8f * scale);
			outlinePath.cubicTo(32.0f*scale,34.0f*scale, 32.0f*scale , 34.3f*scale, 32.0f*scale , 34.5f*scale);
			outlinePath.lineTo(32.0f*scale , 54.6f*scale);
		outlinePath.cubicTo(32.4f * scale, 83.8f * scale, 56.3f * scale, 107.6f * scale, 85.7f * scale, 107.8f * scale);
		outlinePath.lineTo(85.7f * scale, 107.8f * scale);
		outlinePath.close();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Offscreen layer that the orange fill and the mask are composited in before being merged
		// into the view.
		int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
				Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
						| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
						| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
						| Canvas.CLIP_TO_LAYER_SAVE_FLAG);

		canvas.drawPath(outlinePath,fillPaint);

		// The mask is drawn at the view origin with default source-over blending, so opaque white
		// covers the fill and cleared pixels let it show.
		canvas.drawBitmap(buffer, 0, 0, null);

		if (!isInEditMode()) {
			canvas.restoreToCount(saved);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// desiredHeight is adjusted by the width spec and passed first to setMeasuredDimension, so
		// it is the measured width. The default is 171 by 142, the same box onLayout scales
		// against; an AT_MOST width of 120 gives min(171, 120) = 120.
		int desiredHeight = 171;
		int desiredWidth = 142;

		int modeX = MeasureSpec.getMode(widthMeasureSpec);
		int sizeX = MeasureSpec.getSize(widthMeasureSpec);
		int modeY = MeasureSpec.getMode(heightMeasureSpec);
		int sizeY = MeasureSpec.getSize(heightMeasureSpec);

		switch (modeX) {
			case MeasureSpec.UNSPECIFIED:
				break;
			case MeasureSpec.AT_MOST:
				desiredHeight = Math.min(desiredHeight, sizeX);
				break;
			case MeasureSpec.EXACTLY:
				desiredHeight = sizeX;
				break;
		}

		// Likewise desiredWidth follows the height spec and becomes the measured height.
		switch (modeY) {
			case MeasureSpec.UNSPECIFIED:
				break;
			case MeasureSpec.AT_MOST:
				desiredWidth = Math.min(desiredWidth, sizeY);
				break;
			case MeasureSpec.EXACTLY:
				desiredWidth = sizeY;
				break;
		}

		setMeasuredDimension(desiredHeight, desiredWidth);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
							int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		int w = right - left;
		int h = bottom - top;
		// The padded width and height must be positive, since Bitmap.createBitmap rejects zero or
		// negative sizes.
		if (buffer == null) {
			buffer = Bitmap.createBitmap(w - getPaddingRight() - getPaddingLeft(), h - getPaddingBottom() - getPaddingTop(), Bitmap.Config.ARGB_8888);
			bufferCanvas = new Canvas(buffer);
			// Opaque white is the starting mask; the animations only change it from here.
			bufferCanvas.drawColor(0xffffffff);
		} else if (buffer.getWidth() != w - getPaddingRight() - getPaddingLeft() || buffer.getHeight() != h - getPaddingBottom() - getPaddingTop()) {
			// A size change swaps in a fresh white bitmap on the same canvas, so anything drawn on
			// the old mask is gone.
			buffer.recycle();
			buffer = Bitmap.createBitmap(w - getPaddingRight() - getPaddingLeft(), h - getPaddingBottom() - getPaddingTop(), Bitmap.Config.ARGB_8888);
			bufferCanvas.setBitmap(buffer);
			bufferCanvas.drawColor(0xffffffff);
		}
		if (!initialized) {
			initialized = true;

			// Uses the size inside the padding and takes the smaller ratio. For 342 by 200,
			// min(2.0, 1.41) = 1.41, so the logo fits in both dimensions.
			scale = Math.min((w - getPaddingLeft() - getPaddingRight())/171f , (h - getPaddingTop() - getPaddingBottom())/142f);

			initOutlinePath();
			initStrokePaths();

			// The erase stroke scales with the logo, 65 units wide in design space.
			erasePaint.setStrokeWidth(65f*scale);

			// Paints the grey logo into the mask once; it is erased along with the white as the
			// stroke passes.
			bufferCanvas.drawPath(outlinePath, basePaint);
		}
	}

	public AnimationFinishListener getFinishListener() {
		return finishListener;
	}

	/**
	 * May be null; startAni checks for null before calling it when the animation ends.
	 */
	public void setFinishListener(AnimationFinishListener finishListener) {
		this.finishListener = finishListener;
	}

	/**
	 * Callback for the end of startAni; onFinished runs from the animator's end callback.
	 */
	public interface AnimationFinishListener{
		void onFinished();
	}
}
