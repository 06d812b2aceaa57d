/*
 * Draws a straight line on a map from a center point to the user's location, as a full-size view
 * placed inside the map's FrameLayout. VLine's setters forward to one private LineView and do
 * nothing after destroy. LineView shows itself and listens for camera changes only while both ends
 * are known, and removes itself otherwise. The center is turned into screen pixels once when set,
 * while the user location stays a LatLng and is projected again on every draw.
 */
package com.didi.sdk.map.mapbusiness.departure.hpdeparturemarker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PointF;
import android.view.View;
import android.widget.FrameLayout;

import com.didi.common.map.Map;
import com.didi.common.map.Projection;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.LatLng;

/**
 * 在地图上绘制中心点到用户位置的连线
 */
public class VLine {
	private LineView lineView;

	public VLine(Context context, Map map) {
		this(context, map, null);
	}

	public VLine(Context context, Map map, VLineOptions options) {
		lineView = new LineView(context, map, options);
	}

	public void setCenterLocation(LatLng latlng) {
		if (lineView != null) {
			lineView.setCenterLocation(latlng);
		}
	}

	public void setUserLocation(LatLng latlng) {
		if (lineView != null) {
			lineView.setUserLocation(latlng);
		}
	}

	public void setOptions(VLineOptions options) {
		if (lineView != null) {
			lineView.setOptions(options);
		}
	}

	/**
	 * After this the setters are no-ops because lineView is null.
	 */
	public void destroy() {
		if (lineView != null) {
			lineView.release();
			lineView = null;
		}
	}

	/**
	 * Builder-style settings read by LineView.setOptions. The defaults are a 36 px stroke, color
	 * -1 (opaque white as an ARGB int), spacing 200 and the multicolor type. Only the dotted type
	 * installs a path effect.
	 */
	public static class VLineOptions {
		private LatLng userLocation;
		private double width = 36;
		private int color = -1;
		private Bitmap bitmap;
		private float spacing = 200;
		private int type = LineType.LINE_TYPE_MULTICOLOR;
		private LatLng centerLocation;

		public LatLng getCenterLocation() {
			return centerLocation;
		}

		public void centerLocation(LatLng center) {
			this.centerLocation = center;
		}

		public LatLng getUserLocation() {
			return userLocation;
		}

		public VLineOptions userLocation(LatLng userLocation) {
			this.userLocation = userLocation;
			return this;
		}

		public VLineOptions spacing(float spacing) {
			this.spacing = spacing;
			return this;
		}

		public float getSpacing() {
			return spacing;
		}

		public double getWidth() {
			return width;
		}

		public VLineOptions width(double width) {
			this.width = width;
			return this;
		}

		public int getColor() {
			return color;
		}

		public VLineOptions color(int color) {
			this.color = color;
			return this;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public VLineOptions bitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
			return this;
		}

		public VLineOptions type(int type) {
			this.type = type;
			return this;
		}

		public int getType() {
			return this.type;
		}
	}

	public static final class LineType {
		/** 渐变色线条 */
		public static final int LINE_TYPE_MULTICOLOR = 0;
		/** 虚线 */
		public static final int LINE_TYPE_IMAGEINARY = 1;
		/** 圆点线 */
		public static final int LINE_TYPE_DOTTED = 2;
	}

	private class LineView extends View {

		Paint paint = new Paint();

		private PointF centerPoint;
		private LatLng userLocation;

		private Map map;
		private Projection projection;
		private FrameLayout container;
		private boolean listening;
		private boolean attached;

		/**
		 * Longest on-screen distance, used in onDraw to cap the line; for example, 1080 by 1920
		 * pixels gives about 2203.
		 */
		private double screenDiagonal;
		private int screenWidth;
		private int screenHeight;

		private VLineOptions options;
		Path path = new Path();

		/**
		 * Called from the constructor after map, projection and container are set, because
		 * setOptions projects the center and refresh may add the view to the container.
		 */
		private void init() {
			paint.setStyle(Paint.Style.STROKE);
			screenWidth = getResources().getDisplayMetrics().widthPixels;
			screenHeight = getResources().getDisplayMetrics().heightPixels;
			screenDiagonal = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));
			if (options != null) {
				setOptions(options);
			}
		}

		private PointF getCenterLocation() {
			return centerPoint;
		}

		private void setCenterLocation(LatLng center) {
			centerPoint = projection.toScreenLocation(center);
			refresh();
		}

		public void setUserLocation(LatLng userLocation) {
			this.userLocation = userLocation;
			refresh();
		}

		/**
		 * 返回两点所在直线在 y 轴上的截距
		 */
		private float interceptX(PointF p1, PointF p2) {
			// For p1 (1, 3) and p2 (3, 7): (7·1 − 3·3) / (1 − 3) = 1. Equal x values divide by
			// zero, giving an infinite or NaN float.
			return (p2.y * p1.x - p1.y * p2.x) / (p1.x - p2.x);
		}

		private double distance(PointF pointF1, PointF pointF2) {
			float xDiff = Math.abs(pointF1.x - pointF2.x);
			float yDiff = Math.abs(pointF1.y - pointF2.y);
			return Math.sqrt(Math.pow(xDiff, 2) + Math.pow(yDiff, 2));
		}

		public LineView(Context context, Map map) {
			this(context, map, null);
		}

		/**
		 * Each camera move calls refresh, which invalidates the view so onDraw projects the user
		 * location again.
		 */
		Map.OnCameraChangeListener cameraListener = new Map.OnCameraChangeListener() {

			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
				refresh();
			}

		};

		public LineView(Context context, Map map, VLineOptions options) {
			super(context);
			this.options = options;
			this.map = map;
			projection = this.map.getProjection();
			// map.getView() must be a FrameLayout, or this cast fails.
			container = (FrameLayout) this.map.getView();
			init();
		}

		private void addCameraListener() {
			if (!listening) {
				map.addOnCameraChangeListener(cameraListener);
				listening = true;
			}
		}

		private void removeCameraListener() {
			if (listening) {
				map.removeOnCameraChangeListener(cameraListener);
				listening = false;
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			/**
			 * 结果超过对角线长度时，可能产生错误的线段
			 */
			path.reset();
			if (userLocation != null && centerPoint != null) {
				// Projected on each draw so the user end follows the current camera.
				PointF userPoint = projection.toScreenLocation(userLocation);
				double dis = distance(centerPoint, userPoint);
				// Beyond the diagonal, the user point's offset from the center is multiplied by
				// diagonal/dis, for example 2203/4406 = 0.5, pulling it toward the center point.
				if (dis > screenDiagonal) {
					double i = screenDiagonal / dis;
					userPoint.x = (float) (centerPoint.x + (userPoint.x - centerPoint.x) * i);
					userPoint.y = (float) (centerPoint.y + (userPoint.y - centerPoint.y) * i);
				}
				path.moveTo(centerPoint.x, centerPoint.y);
				path.lineTo(userPoint.x, userPoint.y);
				canvas.drawPath(path, paint);
			}
		}

		private void refresh() {
			if (userLocation != null && centerPoint != null) {
				// The flag stops the view from being added a second time, which Android rejects
				// for a view that already has a parent.
				if (!attached) {
					container.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
					attached = true;
				}
				addCameraListener();
				invalidate();
			} else {
				// Losing either end hides the line entirely: the listener is removed and the view
				// is detached.
				removeCameraListener();
				container.removeView(this);
				attached = false;
			}
		}

		public void setOptions(VLineOptions options) {
			if (options != null) {
				this.options = options;
				// The user location is replaced even when null, which hides the line. The center
				// is replaced only when the options carry one.
				userLocation = options.getUserLocation();
				if (options.getCenterLocation() != null) {
					centerPoint = projection.toScreenLocation(options.getCenterLocation());
				}
				paint.setColor(options.getColor());
				paint.setStrokeWidth((float) options.getWidth());

				if (options.getType() == LineType.LINE_TYPE_DOTTED) {
					Path linePath = new Path();
					// Dots are circles whose diameter is the stroke width, repeated every width
					// plus spacing along the path. With the defaults that is a 36 px dot every 236
					// px.
					linePath.addCircle(0, 0, (float) options.getWidth() / 2, Path.Direction.CW);

					PathDashPathEffect pathEffect = new PathDashPathEffect(linePath, (float) (options.getWidth() + options.getSpacing()), 0, PathDashPathEffect.Style.TRANSLATE);
					paint.setPathEffect(pathEffect);
				}

				refresh();
			}
		}

		/**
		 * Removes the view only when attached. Projection and map are nulled, so this instance
		 * cannot be used again; VLine.destroy clears its reference right after.
		 */
		private void release() {
			if (attached) {
				container.removeView(this);
			}
			removeCameraListener();
			projection = null;
			map = null;
			options = null;
		}
	}

}
