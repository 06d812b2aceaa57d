package com.didi.common.navigation.callback.navi;

import android.graphics.drawable.Drawable;

import com.didi.common.navigation.data.LaneInfo;
import com.didi.common.navigation.data.TtsText;

/**
 * 导航过程中通过此接口给上层提供导航过程中的各种信息回调
 */
public interface INavigationCallback {
    /**
     * 播放语音播报
     */
    void onVoiceBroadcast(TtsText ttsText);

    /**
     * 更新正在行驶的道路名，用于显示
     */
    void onUpdateDrivingRoadName(String name);

    /**
     * 剩余的总距离(米)
     */
    void onSetDistanceTotalLeft(int distTotalLeft);

    /**
     * 剩余的总时间(秒)
     */
    void onSetTimeTotalLeft(int timeTotalLeft);

    /**
     * 是否靠近道路
     */
    void onNearRoad(boolean on);

    /**
     * 通过经过点
     * 
     * @param passId
     *            被通过的经过点ID
     * @param success
     *            true——经过点通过成功；false——经过点通过失败
     */
    void onPassPassed(String passId, int success);

    /**
     * 将要经过的经过点
     * 
     * @param passId
     *            将要经过的经过点ID
     */
    void onUpdateNextPass(int passId);

    /**
     * 因为fastroute发生的越域事件
     */
    void onOffRoute();

    /**
     * 发生导航转向事件
     * 
     * @param turnType
     *            转向类型
     *            为下面五种中某一种时，extraId为道路id，道路id不能复用
     *            TURN_ENTER_TUNNEL
     *            TURN_LEAVE_TUNNEL
     *            TURN_ZOULANGJIAO
     *            TURN_ENTER_VIADUCT
     *            TURN_LEAVE_VIADUCT
     *            为自定义道路类型时，extraId为ok_link_mode中的id，此处type为最低三位*1000的值，可以根据type/1000取出最低三位，为0时，表示进入此类型道路，为1时表示离开此类型道路
     */
    void onTurnDirection(int turnType, long[] extraId);

    /**
     * 距离下一个诱导类型(TurnType)的距离，当前turn type为TURN_ARRIVED_DESTINATION时，表示距离目的地的距离；为TURN_ARRIVED_PASS时，表示距离经过点的距离
     */
    void onSetDistanceToNextEvent(int distance);

    /**
     * 设置下一个导航状态，比如右转 ，直行等
     */
    void onSetNextRoadName(String nextRoadName);

    /**
     * Gps状态
     */
    void onGpsStatusChanged(boolean status);

    /**
     * Gps信号质量
     */
    void onGpsSignalLow(boolean bGpsSignalLow);

    /**
     * 可用卫星数目
     */
    void onSatelliteValidCountChanged(int validCount);

    /**
     * 更新车道线转向信息到用户界面，比如放大十字路口提示，车道线提示等
     */
    void onShowLanePicture(String key, LaneInfo laneInfo);

    /**
     * Counterpart of onShowLanePicture. It takes no key, so it cannot say which shown picture is
     * meant.
     */
    void onHideLanePicture();

    /**
     * 是否为山路模式
     */
    public void onEnterMountainRoad();

    /**
     * Counterpart of onEnterMountainRoad. It marks that the mountain road mode has ended.
     */
    public void onExitMountainRoad();

    /**
     * 高速入口 出口提示语
     */
    public void onHighWayEntry(String message);

    /**
     * Counterpart of onHighWayEntry. The message is the highway exit prompt text.
     */
    public void onHighWayExit(String message);

    /**
     * 显示放大的at路口
     * 
     * @param key
     *            用于标识
     * @param drawable
     *            图片数据
     */
    void onShowCrossingEnlargement(String key, Drawable drawable);

    /**
     * 隐藏放大的at路口
     */
    void onHideCrossingEnlargement();

    /**
     * 显示放大的自右摄像头
     * 
     * @param key
     *            用于标识
     * @param drawable
     *            图片数据
     */
    void onShowCameraEnlargement(String key, Drawable drawable);

    /**
     * 隐藏放大的摄像头
     */
    void onHideCameraEnlargement();

    /**
     * 开始重新规划路径
     */
    void onRecomputeRouteStarted();

    /**
     * 重新规划路径结束
     */
    void onRecomputeRouteFinished(boolean success);

    /**
     * 开始转向
     */
    void onTurnStart();

    /**
     * 转向完成
     */
    void onTurnCompleted();

    /**
     * 到达目的地
     */
    void onArriveDestination();

    /**
     * 在GPS信号不稳定的时候，给出图标提示，GPS丢失的时候给出图标提示
     * 
     * @param isNeedSwitchMap
     *            true: 提示图标; false: 清除已提示图标
     */
    void onGpsSwitched(boolean isNeedSwitchMap);
}
