/*
 * Shared base for driver-bar presenters. It turns the current order's driver into a DriverInfo for
 * the view, rebuilds it whenever the update-driver event fires, and opens web pages for the driver
 * profile and the service label. getOrder reads the global order store; if the store is empty, it
 * falls back to mParamOrder and writes that order back into the store. mDriver is assigned only by
 * buildDriverData, so clickDriverIcon does nothing until driver data has been built at least once.
 */
package com.garmetro.guarana.component.driverbar.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.didi.one.login.LoginFacade;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.component.driverbar.model.DriverInfo;
import com.didi.onecar.component.driverbar.presenter.AbsDriverBarPresenter;
import com.didi.onecar.util.NumberParser;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.util.RemoteConfig;
import com.didi.onecar.util.StringUtils;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.model.response.DriverModel;
import com.didi.travel.psnger.model.response.OrderShowInfo;
import com.didi.travel.psnger.store.DDTravelConfigStore;
import com.didi.travel.psnger.store.DDTravelOrderStore;
import com.garmetro.guarana.R;

public abstract class GuaBaseDriverBarPresenter extends AbsDriverBarPresenter {

    protected DriverModel mDriver;
    protected Context mContext;

    protected String mBusinessId;


    protected int orderSource = 0;

    /**
     * An order a subclass may supply from its bundle; it is only consulted when the order store
     * holds none.
     */
    protected CarOrder mParamOrder;

    public GuaBaseDriverBarPresenter(Context context, String bizId) {
        super(context);
        mContext = context;
        mBusinessId = bizId;
    }

    @Override
    protected void onAdd(Bundle bundle) {
        super.onAdd(bundle);
        // The star view's visibility is decided once per add from the remote toggle.
        if (RemoteConfig.isToggleOn("app_car_evaluate_h5_toggle")) {
            mView.setStarViewVisible(View.GONE);
        } else {
            mView.setStarViewVisible(View.VISIBLE);
        }
        // 订阅司机信息更新事件
        subscribe("driver_bar_event_update_driver", updateDriverListener);

    }

    @Override
    protected void onRemove() {
        super.onRemove();
        unsubscribe("driver_bar_event_update_driver", updateDriverListener);
    }

    /**
     * 配置司机数据
     */
    @Override
    public DriverInfo buildDriverData() {
        // Stays null when there is no order or the order has no driver, and that null is what the
        // update listener passes to setDriverInfo.
        DriverInfo driverInfo = null;
        CarOrder order = getOrder();
        if (order != null &&order.carDriver!=null) {
            mDriver = order.carDriver;

            driverInfo = new DriverInfo();

            driverInfo.driverId = mDriver.did;
            driverInfo.driverName = mDriver.name;
            driverInfo.driverIconClickable = true;
            driverInfo.carType = mDriver.carType;
            driverInfo.starLevel = NumberParser.roundDown(mDriver.level, 1);
            driverInfo.orderCount = mDriver.orderCount;
            driverInfo.leastOrderCount = 9999;
            driverInfo.platName = mDriver.card;
            driverInfo.driverPhotoUrl = mDriver.avatarUrl;
            driverInfo.defaultPhotoSourceId = R.drawable.common_icon_head_driver;

            driverInfo.payMethod = order.driverPayList;
            // The label title comes from the order's own orderShowInfo first, then from
            // orderState's; if both are null, operations stays unset.
            if (order.orderShowInfo != null) {
                driverInfo.operations = order.orderShowInfo.labelTitle;
            } else if (order.orderState != null && order.orderState.orderShowInfo != null) {
                driverInfo.operations = order.orderState.orderShowInfo.labelTitle;
            }

            // The order count is hidden every time driver data is built.
            mView.setOrderCountVisible(View.GONE);
        }

        return driverInfo;
    }

    /**
     * 获取泛化Order
     */
    protected CarOrder getOrder() {
        CarOrder order = DDTravelOrderStore.getOrder();
        if (order == null && mParamOrder != null) {
            order = mParamOrder;
            // Writing the fallback back means later calls read it straight from the store until
            // something else replaces or clears it.
            DDTravelOrderStore.setOrder(order);
        }
        return order;
    }

    @Override
    public void call() {

    }

    @Override
    public void iMessage() {

    }

    @Override
    public void clickDriverIcon() {

        Logger2.log("clickDriverIcon");
        // Needs mDriver from an earlier buildDriverData and a non-empty did; if the config URL or
        // the order is missing, createURL returns an empty string and startWebActivity returns
        // early.
        if (mDriver != null && !StringUtils.isEmpty(mDriver.did)) {
            Logger2.log("clickDriverIcon mDriver.did:" + mDriver.did);
            String url = createURL(getDriverInfoH5Url(mDriver.did));
            startWebActivity(url);
        }
    }


    /**
     * 显示司机信息h5
     */
    protected String getDriverInfoH5Url(String did) {
        String result = DDTravelConfigStore.getInstance().getDriverInfoh5url();
        Logger2.log("-----DriverInfo-----" + " url=" + result);

        // An empty configured URL yields an empty string; otherwise the did is appended as the
        // first query parameter, e.g. base X and did 42 give X?did=42.
        if (TextUtils.isEmpty(result)) {
            return "";
        } else {
            return result + "?did=" + did;
        }
    }

    /**
     * Returns an empty string without an order or a base URL. Example: X?did=42 already has a
     * query, so "&" is added, giving X?did=42&oid=...&otype=...&token=...; a plain X gets "?" and
     * no "&", giving X?oid=...; a base ending in "?" gets neither.
     */
    public String createURL(String baseUrl) {

        CarOrder order = getOrder();
        if (order == null) {
            return "";
        }

        if (StringUtils.isEmpty(baseUrl)) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        sb.append(baseUrl);

        if (!baseUrl.contains("?")) {
            sb.append("?");
        }

        if (!sb.toString().endsWith("?")) {
            sb.append("&");
        }
        sb.append("oid=").append(order.getOid())
                .append("&otype=").append(order.otype)
                .append("&token=").append(LoginFacade.getToken());


        return sb.toString();
    }

    protected void startWebActivity(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        WebViewModel webViewModel = new WebViewModel();
        webViewModel.url = url;
        Intent intent = new Intent(mContext, WebActivity.class);
        // The parameters the page needs (oid, otype, token) travel in the URL itself, and the page
        // is loaded with caching off.
        webViewModel.isPostBaseParams = false;
        webViewModel.isSupportCache = false;
        intent.putExtra("web_view_model", webViewModel);
        startActivity(intent);
    }

    /**
     * 司机更新的响应
     */
    private EventBus2.EventListener2<DriverModel> updateDriverListener
            = new EventBus2.EventListener2<DriverModel>() {
        @Override
        public void onEvent(String eventName, DriverModel driver) {

            // The event's DriverModel is not used; data is rebuilt from the stored order, so the
            // view reflects the store.
            DriverInfo data = buildDriverData();
            mView.setDriverInfo(data);
        }
    };

    @Override
    public void clickServerType() {
        CarOrder order = getOrder();
        if (order != null
                && order.orderState != null) {

            OrderShowInfo orderShowInfo = order.orderState.orderShowInfo;

            // Only labelType 1 with a non-empty link opens a page, and only orderState's
            // orderShowInfo is checked here, unlike buildDriverData, which looks at the order's
            // own first.
            if (orderShowInfo != null
                    && orderShowInfo.labelType == 1
                    && !TextUtils.isEmpty(orderShowInfo.labelLink)) {

                startWebActivity(orderShowInfo.labelLink);
            }
        }
    }

}
