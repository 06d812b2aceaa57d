/*
 * Drives the car markers on the map. startCarFetching reads the subclass config, builds the icon
 * helper, and starts a RouteEngine whose task calls the abstract connect on its own thread, once
 * per interval or right away after connectimmediate. Subclasses feed fetched drivers to
 * refreshCarSliding, which turns the config into render parameters and hands them with the current
 * icon to the view. Event-bus listeners start and stop the loop and, on a business switch, reload
 * the config, icon and interval. stopCarFetching and onRemove stop the engine, and removal also
 * releases the icons and blocks any further renders.
 */
package com.didi.onecar.component.carsliding.presenter;

import android.os.Bundle;
import android.util.Log;

import com.didi.common.map.model.BitmapDescriptor;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.carsliding.CarIconHelper;
import com.didi.onecar.component.carsliding.RouteEngine;
import com.didi.onecar.component.carsliding.config.CarSlidingConfig;
import com.didi.onecar.component.carsliding2.CarSlidingContract;
import com.didi.onecar.util.JsonUtil2;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.util.StringUtils;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.map.mapbusiness.carsliding.filter.DistanceFilter;
import com.didi.sdk.map.mapbusiness.carsliding.filter.TimestampFilter;
import com.didi.sdk.map.mapbusiness.carsliding.model.DriverCollection;
import com.didi.sdk.map.mapbusiness.carsliding.model.RenderParams;
import com.didi.sdk.map.mapbusiness.carsliding.model.RenderStrategy;

/**
 * <p> Description: 车辆轮询Presenter
 */

public abstract class CarSlidingPresenter extends IPresenter<CarSlidingContract> {
    private static final String TAG = "CarSlidingPresenter";
    // task
    Runnable connectTask = new Runnable() {
        @Override
        public void run() {
            connect();
        }
    };
    private RouteEngine routeEngine;
    /**
     * Stored even while no engine runs, but startSliding does not apply it, because
     * RouteEngine.start always unpauses.
     */
    protected boolean isPause;
    // 将要remove的标志
    protected boolean isRemove = false;
    protected BusinessContext mBusinessContext;
    private CarIconHelper carIconHelper;
    private CarSlidingConfig config;
    // 业务变更
    protected EventBus2.EventListener2<BusinessContext> businessChangeListener = new EventBus2.EventListener2<BusinessContext>() {
        @Override
        public void onEvent(String theme, BusinessContext event) {
            handleBusinessEvent(theme, event);
        }

        // The business context is replaced before onBusinessChange runs, so getConfig already sees
        // the new business.
        public void handleBusinessEvent(String theme, BusinessContext event) {
            mBusinessContext = event;
            onBusinessChange();
        }
    };
    // 开启车辆轮询
    private EventBus2.EventListener2<EventBus2.Event> carLoopStartListener = new EventBus2.EventListener2<EventBus2.Event>() {
        @Override
        public void onEvent(String theme, EventBus2.Event event) {
            handleEvent(theme, event);
        }

        public void handleEvent(String theme, EventBus2.Event event) {
            // 开启车辆轮询
            startCarFetching();
        }
    };
    // 停止车辆轮询
    private EventBus2.EventListener2<EventBus2.Event> carLoopStopListener = new EventBus2.EventListener2<EventBus2.Event>() {
        @Override
        public void onEvent(String theme, EventBus2.Event event) {
            handleEvent(theme, event);
        }

        public void handleEvent(String theme, EventBus2.Event event) {
            // 停止车辆轮询
            stopCarFetching();
        }
    };

    public CarSlidingPresenter(BusinessContext businessContext) {
        super(businessContext.getContext());
        mBusinessContext = businessContext;
    }


    protected abstract void connect();

    protected abstract CarSlidingConfig getConfig();

    protected abstract void initOther();

    /**
     * Returns null until init has built the icon helper, and again after removal only if the
     * helper decode yields nothing.
     */
    protected BitmapDescriptor getCarIcon() {
        Logger2.info("AbsCarSlidingPresenter  getCarIcon mCarIconHelper=" + carIconHelper);
        return carIconHelper != null ? carIconHelper.getDefaultIcon() : null;
    }

    /**
     * 加载图标
     */
    protected void initCarBuildHelper() {
        // With no config no helper is created, and later icon lookups through getCarIcon return
        // null.
        if (config != null) {
            // When the URL icon arrives, the view is given the icon again, which is now the URL
            // one because it takes priority.
            carIconHelper = new CarIconHelper(mContext, config.iconResId, config.iconUrl, new CarIconHelper.IconChangeListener() {
                @Override
                public void onIconChanged() {
                    Logger2.debug("AbsCarSlidingPresenter  iconChange");
                    if (mView != null && carIconHelper != null) {
                        mView.setIcon(carIconHelper.getDefaultIcon());
                    }
                }
            });
            carIconHelper.loadSmoothDriverIcon();
        }

    }


    /**
     * 更新车辆的位置信息
     *
     * @param driverCollection
     */
    protected String refreshCarSliding(DriverCollection driverCollection) {
        // Renders that finish after removal are dropped here, so the destroyed view is never drawn
        // on.
        if (isRemove) {
            return null;
        }
        Logger2.debug("AbsCarSlidingPresenter  refreshCarSliding ");
        RenderParams.Builder builder = new RenderParams.Builder();
        builder.setDriverCollection(driverCollection);
        // Reads config directly, so init must have run before the first refresh.
        builder.setSlidingTimeMillis(config.slidingTimeMillis);
        // Any strategy other than RENDER_SLIDE, including RENDER_SKIP or an unset 0, renders as
        // SKIP.
        if (config.renderStrategy == CarSlidingConfig.RENDER_SLIDE) {
            Logger2.log(TAG, "slide");
            builder.setRenderStrategy(RenderStrategy.SLIDE);
        } else {
            Logger2.log(TAG, "skip");
            builder.setRenderStrategy(RenderStrategy.SKIP);
        }
        builder.setFadeAnimEnable(config.fadeInEnabled, config.fadeOutEnabled);
        builder.setAngleSensitive(config.angleSensitive);

        // Coordinate filters are added in this order, timestamp first and then distance, with
        // fresh instances for every render.
        TimestampFilter timestampFilter = new TimestampFilter();
        DistanceFilter distanceFilter = new DistanceFilter(10.0);
        builder.addVectorCoordinateFilter(timestampFilter);
        builder.addVectorCoordinateFilter(distanceFilter);

        RenderParams params = builder.create();
        // The parameters are serialized only for logging and never alter what gets rendered.
        if (!StringUtils.isEmpty(JsonUtil2.toJson(params))) {
            Logger2.log("RenderParams", JsonUtil2.toJson(params));
        }


        BitmapDescriptor carIcon = getCarIcon();

        Log.d("", "" + carIcon + " bitmap = " + (carIcon == null ? null : carIcon.getBitmap()));
        // The icon is looked up a second time, so an icon that loads between the two calls is the
        // one actually drawn.
        return mView.renderMarker(params, getCarIcon());
    }

    protected void startSliding() {
        // Starts only when there is no engine or the current one is not running, so repeated start
        // events do not create extra threads.
        if (routeEngine == null || !routeEngine.isRunning()) {
            Logger2.debug("AbsCarSlidingPresenter startSliding ");

            init();
            routeEngine.start();
        }
    }

    /**
     * Config must be read first, because the icon helper and the engine interval both come from
     * it.
     */
    protected void init() {
        Logger2.debug("AbsCarSlidingPresenter  init");
        config = getConfig();
        // 初始化Icon
        initCarBuildHelper();
        mView.setIcon(carIconHelper.getDefaultIcon());

        // The lock is shared by every presenter instance, not just this one.
        synchronized (CarSlidingPresenter.class) {
            createRouteEngine();
        }
        initOther();
    }

    private void createRouteEngine() {
        routeEngine = new RouteEngine(connectTask);
        // A zero or negative interval leaves the engine at its default of 10000 ms.
        if (config != null && config.wakeIntervalMs > 0) {
            routeEngine.setWakeIntervalMs(config.wakeIntervalMs);
        }
    }


    /**
     * 立即唤醒轮询线程
     */
    protected void connectimmediate() {
        Logger2.info("AbsCarSlidingPresenter  connectimmediate ");
        // Runs connect at once instead of waiting out the interval; it does nothing before the
        // first start.
        if (routeEngine != null) {
            routeEngine.wakeUp();
        }
    }

    public void setLooperPause(boolean pause) {
        Logger2.info("AbsCarSlidingPresenter sliding pause ... " + pause);
        isPause = pause;
        // The pause goes to the engine only while it is running; otherwise it is just recorded in
        // isPause.
        if (isRunning()) {
            routeEngine.setPause(pause);
        }
    }

    protected void startCarFetching() {
        startSliding();
        mView.show();
    }

    /**
     * After destroy, the next start event still calls show on the same view object.
     */
    protected void stopCarFetching() {
        stopSliding();
        mView.hide();
        mView.destroy();
    }

    private void stopSliding() {
        Logger2.debug("AbsCarSlidingPresenter  stopSliding ");
        releaseRouteEngine();
    }

    /**
     * Setting the reference to null is what allows startSliding to build a new engine, since a
     * stopped engine never runs its task again.
     */
    private void releaseRouteEngine() {
        if (routeEngine != null) {
            routeEngine.stop();
            routeEngine = null;
        }
    }


    private void releaseCarIcon() {
        Logger2.info("AbsCarSlidingPresenter  releaseIcon mCarIconHelper=" + (carIconHelper != null));
        if (carIconHelper != null) {
            carIconHelper.release();
        }
    }

    protected boolean isRunning() {
        return (routeEngine != null && routeEngine.isRunning());
    }

    /**
     * The start and stop listeners are held as fields so that unSubscribeCarLoopEventListener can
     * remove those exact instances.
     */
    protected void subscribeCarLoopEventListener() {
        // 车辆流开始轮询
        subscribe("event_car_sliding_start_loop", carLoopStartListener);
        // 车辆流轮询停止
        subscribe("event_car_sliding_stop_loop", carLoopStopListener);
    }

    protected void unSubscribeCarLoopEventListener() {
        unsubscribe("event_car_sliding_start_loop", carLoopStartListener);
        unsubscribe("event_car_sliding_stop_loop", carLoopStopListener);
    }

    /**
     * Both business-change events go to one listener, so either of them reloads the config.
     */
    protected void subscribeChangeBusinessEventListener() {
        subscribe("event_change_business_mis", businessChangeListener);
        subscribe("event_change_business_home", businessChangeListener);
    }

    protected void unSubscribeChangeBusinessEventListener() {
        unsubscribe("event_change_business_mis", businessChangeListener);
        unsubscribe("event_change_business_home", businessChangeListener);
    }


    /**
     * Clears the removal flag so that a re-added presenter renders again.
     */
    @Override
    protected void onAdd(Bundle bundle) {
        super.onAdd(bundle);
        isRemove = false;
    }

    @Override
    protected void onRemove() {
        super.onRemove();
        isRemove = true;
        stopSliding();
        mView.destroy();
        releaseCarIcon();
    }

    /**
     * A null config keeps the old one in place. The icon helper gets the new sources and starts a
     * fresh URL load, and a running engine gets the new interval, which takes effect at its next
     * wait.
     */
    protected void onBusinessChange() {
        // 保持config是最新的业务配置
        CarSlidingConfig newConfig = getConfig();
        if (newConfig == null) {
            return;
        }
        config = newConfig;


        if (carIconHelper != null) {
            carIconHelper.setIconUrl(config.iconUrl);
            carIconHelper.setIconResId(config.iconResId);
            carIconHelper.loadSmoothDriverIcon();
        }

        if (routeEngine != null) {
            if (config != null && config.wakeIntervalMs > 0) {
                routeEngine.setWakeIntervalMs(config.wakeIntervalMs);
            }
        }
    }
}
