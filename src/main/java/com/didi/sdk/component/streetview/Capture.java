/*
 * Holds the street-view image fetched for one location. The constructor creates an ImageLoader
 * that reports progress to the listener; the loader stores the downloaded bitmap here through
 * setIcon, and release stops the loader and recycles that bitmap.
 */
package com.didi.sdk.component.streetview;

import android.content.Context;
import android.graphics.Bitmap;

import com.didi.common.map.model.LatLng;

public class Capture {
	
	public interface StatusListener {
		public static final int STATUS_READY = 0; // 通知开始
		public static final int STATUS_LOADING = 1; // 正在载入
		public static final int STATUS_DONE = 2; // 结束工作 
		public static final int STATUS_ERROR = 3; // 发生异常
		public static final int STATUS_UNSUPPORT = 4; // 地址不支持
		
		void state(int status, Capture capture);
	}
	
	private ImageLoader loader = null;
	private Bitmap icon = null;
	
	public Capture(Context context, LatLng location, StatusListener listener) {
		loader = new ImageLoader(context, location, listener, this);
	}
	
	public void setIcon(Bitmap bitmap) {
		this.icon = bitmap;
	}
	
	public Bitmap getIcon() {
		return icon;
	}
	
	void startLoader() {
		loader.start();
	}
	
	/**
	 * After release, getIcon returns null if a live bitmap was held, since the bitmap is recycled
	 * and can no longer be drawn.
	 */
	public void release() {
		loader.cancel();
		if (icon != null && !icon.isRecycled()) {
			icon.recycle();
			icon = null;
		}
	}
	
	
}
