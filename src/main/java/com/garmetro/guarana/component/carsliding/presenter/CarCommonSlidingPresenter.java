/*
 * Base for the sliding presenters. It builds the sliding config from business info and holds a
 * move bean made by initCarMoveBean, which returns null here for subclasses to override. connect
 * uses push when the push channel reports connected and HTTP otherwise. doPush and doHttp only
 * record connectMode, so subclasses call super before sending. A business change rebuilds an
 * existing bean and reconnects at once.
 */
package com.garmetro.guarana.component.carsliding.presenter;

import com.didi.common.map.model.LatLng;
import com.didi.onecar.component.carsliding.config.CarSlidingConfig;
import com.didi.onecar.component.carsliding.presenter.CarSlidingPresenter;
import com.didi.onecar.util.BusinessHelper;
import com.didi.onecar.util.Logger2;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didi.sdk.push.tencent.TPushHelper;
import com.didi.travel.psnger.model.request.CarMoveBean;
import com.didi.travel.psnger.net.pb.OrderStat;
import com.garmetro.guarana.R;

import java.util.List;

/**
 * 车辆平滑移动
 */
public class CarCommonSlidingPresenter extends CarSlidingPresenter {
    /**
     * Mode values are compared against connectMode; the mode starts as push.
     */
    public final int PUSH_MODE = 1;
    public final int HTTP_MODE = 2;
    protected int connectMode = PUSH_MODE;


    protected CarMoveBean mCarMoveBean;
    protected OrderStat mOrderStat = null;
    protected OnDriverLocationListener mOnDriverLocationListener;


    public CarCommonSlidingPresenter(BusinessContext businessContext) {
        super(businessContext);
    }

    @Override
    protected CarSlidingConfig getConfig() {
        CarSlidingConfig config = new CarSlidingConfig();
        if (mBusinessContext != null && mBusinessContext.getBusinessInfo() != null) {
            // Angle sensitivity is on only when map_flip_status equals 1.
            config.angleSensitive = mBusinessContext.getBusinessInfo().getInt("map_flip_status") == 1;
            config.iconUrl = mBusinessContext.getBusinessInfo().getString("map_icon_url");
            config.iconResId = buildBusinessIconRes();
            config.adjustForDevice(mBusinessContext.getContext());
        }
        config.slidingTimeMillis = 10000;
        // The frequency is multiplied by 1000, so a value of 3 gives a 3000 ms wake interval.
        config.wakeIntervalMs = MisConfigStore.getInstance().getSmooth().getGoingFrequency() * 1000;
        return config;
    }

    /**
     * Guarana and any unmatched business share the pop icon. 99Taxi gets the taxi icon and Top
     * gets the top icon.
     */
    private int buildBusinessIconRes() {
        int busType = mBusinessContext.getBusinessInfo().getBusinessIdInt();
        int res;
        if (BusinessHelper.isGuarana(busType)) {
            res = R.drawable.gua_sliding_pop;
        } else if (BusinessHelper.is99Taxi(busType)) {
            res = R.drawable.gua_sliding_taxi;
        } else if (BusinessHelper.isTop(busType)) {
            res = R.drawable.gua_sliding_top;
        } else {
            res = R.drawable.gua_sliding_pop;
        }
        return res;
    }

    /**
     * 其他初始化
     */
    @Override
    protected void initOther() {
        mCarMoveBean = initCarMoveBean();
    }

    protected CarMoveBean initCarMoveBean() {
        return null;
    }


    /**
     * The bean is rebuilt because initCarMoveBean copies mOrderStat into it. Without the rebuild,
     * requests would keep the old stage.
     */
    public void setOrderStat(OrderStat orderStat) {
        Logger2.debug("CarCommonSliding common setOrderStat=" + orderStat);
        this.mOrderStat = orderStat;
        mCarMoveBean = initCarMoveBean();
    }

    public void setOnDriverLocationListener(OnDriverLocationListener driverLocationListener) {
        this.mOnDriverLocationListener = driverLocationListener;
    }

    protected OnDriverLocationListener getOnDriverLocationListener() {
        return null;
    }

    @Override
    protected void connect() {
        // With no view, bean or pickup point there is nothing to request, so neither mode is set.
        if (mView == null || mCarMoveBean == null || mCarMoveBean.startLatLng == null) {
            return;
        }
        if (TPushHelper.isConnected()) {
            doPush();
        } else {
            doHttp();
        }
    }

    protected void doPush() {
        connectMode = PUSH_MODE;
    }

    protected void doHttp() {
        connectMode = HTTP_MODE;
    }

    /**
     * 切换业务改变
     */
    @Override
    protected void onBusinessChange() {
        super.onBusinessChange();
        // 切换业务 数据清零
        doPublish("event_car_sliding_reload_eta");
        // Only an existing bean is rebuilt; a null bean stays null and connect then skips.
        if (mCarMoveBean != null) {
            mCarMoveBean = initCarMoveBean();
        }
        connectimmediate();
    }

    /**
     * As called from handleNearDrivers, direct is 0, eta, etaStr and distance come from the reply,
     * and sourceDirect is its redirect value. serialDriverCount is the full list size, and the
     * list holds each driver's first point.
     */
    public interface OnDriverLocationListener {
        public void driverLocationListener(int direct, int eta, String etaStr, int distance,
                                           int sourceDirect, int serialDriverCount, List<LatLng> driverLatLngList);

    }
}
