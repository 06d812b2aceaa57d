package com.didi.map.google;

/**
 * SDK 配置
 */
public class DidiSCTXConfig {
	/**
	 * 乘客手势滚动地图后到保持反定位状态的时间间隔
	 */
	public static int ZOOM_AMIN_START_DELAY_AFTERGESTURE = 15 * 1000;
	
	/**
	 * 乘客打车过程中，地图上是否做乘客、司机和目的地的最佳缩放渲染
	 */
	public static boolean BEST_BOUND_SWITCH = true;
	
}
