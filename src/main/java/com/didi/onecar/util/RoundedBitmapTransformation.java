/*
 * Glide transformation with two shapes. With no size it clips the bitmap to a centred circle and
 * can draw a stroke ring. With a size it builds a square of that side: a filled round frame with
 * the image, clipped round, inset by the stroke width. transform picks the shape, and getId puts
 * every field into Glide's cache key.
 */
package com.didi.onecar.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RoundedBitmapTransformation extends BitmapTransformation {
	private int cornerRadius = 0;
	private int size = 0;
	private int color = 0;
	private Paint paint;
	private float strokeWidth;

	/**
	 * paint是用来在图片外围画一圈宽度为x像素的颜色为color的圆圈
	 */
	public RoundedBitmapTransformation(Context context, float strokeWidth, int color) {
		super(context);
		this.strokeWidth = strokeWidth * Resources.getSystem().getDisplayMetrics().density;
		// The stored width is the pixel value from DisplayUtil.dipToPx. It sets the ring paint's
		// width and the inset in cropCircle and overlayBitmap.
		this.strokeWidth = DisplayUtil.dipToPx(context, strokeWidth);
		paint = new Paint();
		paint.setDither(true);
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(this.strokeWidth);
	}

	/**
	 * width becomes size, and any positive size sends transform to cropRoundRect. color fills the
	 * frame, while radius only feeds getId.
	 */
	public RoundedBitmapTransformation(Context context, float strokeWidth, int color, int radius, int width) {
		super(context);
		this.strokeWidth = strokeWidth * Resources.getSystem().getDisplayMetrics().density;
		this.strokeWidth = DisplayUtil.dipToPx(context, strokeWidth);
		paint = new Paint();
		paint.setDither(true);
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(this.strokeWidth);
		this.size = width;
		this.cornerRadius = radius;
		this.color = color;
	}

	/**
	 * Leaves paint null and both strokeWidth and size at 0, so the result is a plain circle with
	 * no ring.
	 */
	public RoundedBitmapTransformation(Context context) {
		super(context);
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		// Only cropRoundRect uses outWidth and outHeight; cropCircle works from the source's own
		// dimensions.
		return size > 0 ? cropRoundRect(pool, toTransform, outWidth, outHeight) : cropCircle(pool, toTransform);
	}

	/**
	 * 获取最短的边，之后作为圆的直径
	 */
	private Bitmap cropCircle(BitmapPool pool, Bitmap source) {
		if (source == null)
			return null;
		// The side is the shorter edge minus half the stroke, truncated. For 200x300 with stroke
		// 4: size 198, x = (200-198)/2 = 1, y = (300-198)/2 = 51, a centred square.
		int size = (int) (Math.min(source.getWidth(), source.getHeight()) - (strokeWidth / 2));
		int x = (source.getWidth() - size) / 2;
		int y = (source.getHeight() - size) / 2;
		Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
		// Reuses a pooled bitmap of matching size and config when Glide has one; otherwise it
		// allocates a new one.
		Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		// The CLAMP shader maps the square crop onto the canvas, so the circle below paints only
		// the image's disc and leaves the corners transparent.
		paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		paint.setAntiAlias(true);
		float r = size / 2f;
		//以左上为原点,x,y为圆心坐标,radius为半径
		canvas.drawCircle(r, r, r, paint);
		if (this.paint != null) {
			// A stroke is centred on its path, so pulling the radius in by half the stroke keeps
			// the ring inside the bitmap edge.
			canvas.drawCircle(r, r, r - this.strokeWidth / 2, this.paint);
		}
		return result;
	}

	/**
	 * 这里使用了两个步骤，先将原图转为一个ovel的，之后将新建的bitmap画一个圆上去
	 */
	private Bitmap cropRoundRect(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
		if (source == null) {
			return null;
		}
		Bitmap input = pool.get(size, size, Bitmap.Config.ARGB_8888);
		input = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(input);
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, size, size);
		RectF rectF = new RectF(rect);
		canvas.drawRoundRect(rectF, size, size, paint);
		Bitmap roundImg = createRoundedBitmap(input, size, color);
		// The inner image gets side size - 2*strokeWidth, passing color 0 so its shape is filled
		// white. For size 100 and stroke 3 it is 94 pixels wide.
		input = overlayBitmap(roundImg, createRoundedBitmap(source, (int) (size - 2 * strokeWidth), 0));
		return input;
	}

	public Bitmap createRoundedBitmap(Bitmap inputBitmap, int roundRadius, int color) {
		int bitmapWidth;
		int bitmapHeight;
		bitmapWidth = roundRadius;
		bitmapHeight = roundRadius;
		// roundRadius is used as the output's width and height, not as a corner radius.
		Bitmap roundBitmap = Bitmap.createBitmap(roundRadius, roundRadius, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(roundBitmap);

		int fillColor = color == 0 ? Color.WHITE : color;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmapWidth, bitmapHeight);
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(fillColor);
		// Corner radii equal to the full side make the rounded rect the largest oval in the
		// square.
		canvas.drawRoundRect(rectF, roundRadius / 1f, roundRadius / 1f, paint);
		// SRC_IN keeps the scaled input only where the filled shape was drawn. The rest stays
		// transparent from drawARGB(0, 0, 0, 0).
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(Bitmap.createScaledBitmap(inputBitmap, bitmapWidth, bitmapHeight, true), rect, rect, paint);
		return roundBitmap;
	}

	private Bitmap overlayBitmap(Bitmap bitmap1, Bitmap bitmap2) {
		Bitmap overlayBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlayBitmap);
		canvas.drawBitmap(Bitmap.createScaledBitmap(bitmap1, size, size, true), new Rect(0, 0, size, size),
				new Rect(0, 0, size, size), null);
		// The inner image lands in a rect inset by strokeWidth on each side, leaving a band of
		// frame around it. The int casts truncate any fractional stroke.
		canvas.drawBitmap(Bitmap.createScaledBitmap(bitmap2, (int) (size - strokeWidth * 2),
						(int) (size - strokeWidth * 2), true), new Rect(0, 0, (int) (size - strokeWidth * 2),
						(int) (size - strokeWidth * 2)),
				new Rect((int) strokeWidth, (int) strokeWidth, (int) (size - strokeWidth), (int) (size - strokeWidth)), null);
		return overlayBitmap;
	}

	/**
	 * Glide uses this id in its cache key. It depends on the class, stroke, color, radius and
	 * size.
	 */
	@Override
	public String getId() {
		// Every field that changes the output is part of the key, so transformations with
		// different settings don't share cached bitmaps. A missing paint counts as colour 0.
		return getClass().getName() + "_" + strokeWidth + "_" + (paint != null ? paint.getColor() : 0) + "_"
				+ color + "_" + cornerRadius + "_" + size;
	}

}
