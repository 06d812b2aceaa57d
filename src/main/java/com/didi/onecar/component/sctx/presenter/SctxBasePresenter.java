/*
 * Drives a periodic refresh loop for the car-on-route display. start() loads the subclass config,
 * builds the car icon helper, lets the subclass create its map views, and runs a RouteEngine whose
 * ticks call onRefresh(). Order data, route requests and responses, ETA, distance and stage all go
 * through one SctxPassenger, which attachView also hands to the view. stop() tears down the timer,
 * the icon and the view. Pause state is forwarded to the engine, and the icon helper's change
 * callback pushes new icons to the view.
 */
package com.didi.onecar.component.sctx.presenter;

import android.content.Context;

import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.LatLng;
import com.didi.common.navigation.SctxPassenger;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.base.ViewProvider;
import com.didi.onecar.component.carsliding.CarIconHelper;
import com.didi.onecar.component.carsliding.RouteEngine;
import com.didi.onecar.component.sctx.model.SctxConfig;
import com.didi.onecar.component.sctx.view.SctxView;
import com.didi.onecar.data.mode.TravelMode;
import com.didi.onecar.util.Logger2;
import com.didi.sdk.home.model.BusinessInfo;

/**
 * 智能送乘基类Presenter
 */
public abstract class SctxBasePresenter extends IPresenter<ViewProvider> {

    protected BusinessInfo businessInfo;
    private SctxPassenger passenger;

    protected boolean paused;

    private SctxConfig routeConfig;
    private CarIconHelper iconHelper;
    private RouteEngine timer;

    public SctxBasePresenter(Context context, BusinessInfo businessInfo, SctxPassenger passenger) {
        super(context);
        this.businessInfo = businessInfo;
        this.passenger = passenger;
    }

    @Override
    public void setIView(ViewProvider iView) {
        // Routes the framework's generic setter through attachView so that the view always
        // receives the passenger.
        attachView((SctxView)iView);
    }

    public void attachView(SctxView iView) {
        super.setIView(iView);
        iView.setPassenger(passenger);
    }

    protected void onStart() {
    }

    /**
     * The guard makes repeated calls a no-op while the engine runs; once stop() has nulled the
     * timer, a call rebuilds everything from a fresh config.
     */
    protected void start() {
        if (null == timer || !timer.isRunning()) {
            initRoute();
            // onStart runs after initViews, so subclasses can rely on their views existing, and it
            // runs before the engine is started.
            onStart();
            if (null != mView) {
                ((SctxView)mView).show();
            }
            timer.start();
        }
    }

    /**
     * 停止计时器并注销页面的回调
     */
    protected void stop() {
        // Nulling the timer here makes isTimerFinished return true and lets a later start()
        // reinitialize.
        stopTimer();
        releaseIcon();
        if (null != mView) {
            ((SctxView)mView).destroy();
        }
    }

    private void stopTimer() {
        if (null != timer) {
            timer.stop();
            timer = null;
        }
    }

    private void releaseIcon() {
        if (null != iconHelper) {
            iconHelper.release();
            iconHelper = null;
        }
    }

    /**
     * Each engine tick lands here and is forwarded to the subclass's onRefresh.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            onRefresh();
        }
    };

    private void initRoute() {
        // Config must come first, because setupIcon reads its icon fields and startTimer reads its
        // interval.
        routeConfig = loadRouteConfig();
        setupIcon();
        initViews();
        startTimer();
        updateIcon(iconHelper.getDefaultIcon());
    }

    protected BitmapDescriptor getCurrentIcon() {
        return null != iconHelper ? iconHelper.getDefaultIcon() : null;
    }

    protected void setupIcon() {
        if (null != routeConfig) {
            iconHelper = new CarIconHelper(mContext, routeConfig.iconRes, routeConfig.iconUrl, new CarIconHelper.IconChangeListener() {
                @Override
                public void onIconChanged() {
                    Logger2.info("sctx   iconChange");
                    // Checks again because stop() may have released and nulled the helper before
                    // this callback fires.
                    if (iconHelper != null) {
                        updateIcon(iconHelper.getDefaultIcon());
                    }
                }
            });
            iconHelper.loadSmoothDriverIcon();
        }
    }

    /**
     * 更新小车图标
     * @param icon
     */
    protected void updateIcon(BitmapDescriptor icon) {
        if (null != mView) {
            ((SctxView)mView).setCarIcon(icon);
        }
    }

    private void startTimer() {
        timer = new RouteEngine(refreshTask);
        // routeId is used as the wake interval in milliseconds, and only when it is positive: 3000
        // sets a 3000 ms interval, while 0 leaves the interval unset.
        if (null != routeConfig && routeConfig.routeId > 0) {
            timer.setWakeIntervalMs(routeConfig.routeId);
        }
    }

    /**
     * 初始化地图上的View
     */
    protected abstract void initViews();

    /**
     * 计时器触发的刷新回调
     */
    protected abstract void onRefresh();

    /**
     * 返回小车图标及计时器的配置
     *
     * @return 配置
     */
    protected abstract SctxConfig loadRouteConfig();

    /**
     * 处理路线请求的结果
     * @param response
     */
    protected void handleRouteResponse(byte[] response) {
        // In walk_nav travel mode the response is not passed to the passenger; an event asking for
        // the walking best view is published instead.
        if ("walk_nav".equals(TravelMode.getCurrentMode())) {
            EventBus2.getInstance().publish("event_onservice_publish_walk_nav_bestview");
        } else {
            this.passenger.setOrderRouteResponse(response);
        }
    }

    /**
     * 设置订单相关信息（经纬度、订单阶段、Id等）
     * @param orderId
     * @param stage
     * @param eta
     * @param pStart
     * @param driverGeo
     * @param pEnd
     * @param perspectiveType
     * @param dispatchTime
     */
    protected void setOrderInfo(String orderId, int stage, int eta, LatLng pStart,
                                LatLng driverGeo, LatLng pEnd, String perspectiveType, long dispatchTime) {
        this.passenger.setOrderProperty(orderId, stage, eta, pStart, driverGeo, pEnd, perspectiveType, dispatchTime);
    }

    protected byte[] getRouteRequest() {
        return passenger.getOrderRouteRequest();
    }

    /**
     * 获取剩余ETA
     * @return
     */
    protected int getLeftEta() {
        return passenger.getLeftEta();
    }

    /**
     * 获取剩余距离
     * @return
     */
    protected int getLeftDistance() {
        return passenger.getLeftDistance();
    }

    /**
     * 获取当前订单阶段
     */
    protected int getOrderStage() {
        return passenger.getOrderStage();
    }

    /**
     * 计时器是否完成
     * @return 是否完成
     */
    protected boolean isTimerFinished() {
        // True both before the first start and after stop(), since the timer is null in both
        // cases.
        return null == timer || timer.isStopped();
    }

    public void setPaused(boolean paused) {
        Logger2.debug("sctx presenter pause ... " + paused);
        // Stored for subclasses, and forwarded to the engine only when one exists.
        this.paused = paused;
        if (null != timer) {
            timer.setPause(paused);
        }
    }

    protected void resumeTimer() {
        if (null != timer) {
            timer.wakeUp();
        }
    }
}
