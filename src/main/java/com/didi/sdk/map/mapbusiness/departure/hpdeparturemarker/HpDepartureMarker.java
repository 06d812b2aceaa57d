/*
 * Wraps one departure marker view that is handed to the map with setTopViewToCenter. Instances
 * come only from addMarker, which creates the view and passes it to the map. The animation and
 * state methods forward to that view and do nothing when it is absent. Removal goes through the
 * static removeMarker, which clears the map's top view rather than this instance's view.
 */
package com.didi.sdk.map.mapbusiness.departure.hpdeparturemarker;

import android.util.Log;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.mapbusiness.departure.extra.DepartureParam;
import com.didi.sdk.map.mapbusiness.departure.widget.DepartureMarkerView;
import com.didi.sdk.map.mapbusiness.departure.widget.DepartureMarkerWrapperView;

/**
 * 起点的大头针
 * 
 */
public class HpDepartureMarker {

	private static final String TAG = HpDepartureMarker.class.getSimpleName();

	private DepartureMarkerWrapperView markerView = null;

	private DepartureParam param;

	public static boolean hasShowedGuide = false;

	private boolean showing = false;

	private HpDepartureMarker() {

	}

	public DepartureMarkerWrapperView getMarker() {
		return markerView;
	}

	/**
	 * 执行一次跳跃动画
	 */
	public void startJumpAnimation(DepartureMarkerView.AnimationFinishListener listener) {
		if (markerView != null) {
			markerView.startJump(listener);
		}
	}

	/**
	 * 启动loading动画
	 */
	public void startLoadingAnimation() {
		if (markerView != null) {
			markerView.startLoading();
		}
	}

	/**
	 * 设置normal状态
	 */
	public void setNormal() {
		if (markerView != null) {
			markerView.setNormal();
		}
	}

	/**
	 * 向地图添加或定位点
	 */
	public static HpDepartureMarker addMarker(DepartureParam param, LatLng position) {
		Log.i(TAG, "addDepartureMarker()");
		// Returns null when there is no param or context. param.getMap() is not checked, so the
		// map must be set.
		if (param == null || param.context == null) {
			return null;
		}
		HpDepartureMarker departurePoint = new HpDepartureMarker();
		departurePoint.param = param;

		departurePoint.markerView = new DepartureMarkerWrapperView(param.getContext());
		param.getMap().setTopViewToCenter(departurePoint.markerView, 0.5f, 1f);
		Log.i(TAG, "addDepartureMarker()  执行");
		return departurePoint;
	}

	/**
	 * 将指定起点的大头针从地图上删除
	 */
	public static void removeMarker(DepartureParam param) {
		Log.i(TAG, "removeMarker()");
		if (param != null) {
			param.getMap().removeTopView();
		}

	}

	/**
	 * The param is ignored; View.getHeight is 0 until the view has been laid out.
	 */
	public int getMakerHeight(DepartureParam param) {
		return markerView != null ? markerView.getHeight() : 0;
	}

}
