/*
 * Feeds the map with nearby drivers around the order's pickup point. Page start registers a push
 * callback and starts fetching, and page stop undoes both. The base connect calls doPush or
 * doHttp, and each records the active mode before sending a request built from mCarMoveBean.
 * Replies from the mode that is not active are dropped. Accepted replies go to handleNearDrivers,
 * which publishes them, refreshes the sliding cars when shown, and passes ETA and first driver
 * points to the location listener.
 */
package com.garmetro.guarana.component.carsliding.presenter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.LatLng;
import com.didi.onecar.data.home.FormStore;
import com.didi.onecar.util.Logger2;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.map.mapbusiness.carsliding.model.Driver;
import com.didi.sdk.map.mapbusiness.carsliding.model.DriverCollection;
import com.didi.sdk.map.mapbusiness.carsliding.model.VectorCoordinate;
import com.didi.sdk.nation.NationTypeUtil;
import com.didi.sdk.util.WindowUtil;
import com.didi.travel.psnger.model.request.CarMoveBean;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.model.response.NearDrivers;
import com.didi.travel.psnger.net.PushManager;
import com.didi.travel.psnger.net.base.BaseObject;
import com.didi.travel.psnger.net.base.ResponseListener;
import com.didi.travel.psnger.net.push.PushCallBackListener;
import com.garmetro.guarana.biz.CarOrderHelper;
import com.garmetro.guarana.component.carsliding.model.CarDriverModel;
import com.garmetro.guarana.net.CarRequest;
import com.garmetro.guarana.utils.LatLngUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 车辆平滑移动
 */
public class CarCommonNearSlidingPresenter extends CarCommonSlidingPresenter {
    /**
     * 默认有车在屏幕上展示
     */
    protected boolean isShowCar = true;

    /**
     * Receives nearby-driver pushes. While connectMode is HTTP_MODE, a push reply only publishes
     * best-view false and goes no further, so only the mode chosen by the latest connect reaches
     * the map.
     */
    private PushCallBackListener<NearDrivers> nearDriversCallback = new PushCallBackListener<NearDrivers>() {
        @Override
        public void onReceive(NearDrivers response) {
            handlePushDrivers(response);
        }

        public void handlePushDrivers(NearDrivers nearDrivers) {
            Logger2.logTag("ldx", "Push receive callback " + connectMode);
            if (connectMode == HTTP_MODE) {
                Logger2.log("CarCommonSliding near current connect mode not push ");
                doPublish("event_sliding_call_back_best_view", false);
                return;
            }

            handleNearDrivers(nearDrivers);
        }
    };

    @Override
    protected void onPageShow() {
        super.onPageShow();
        Logger2.debug("CarCommonSliding near onPageShow ");
    }

    @Override
    protected void onPageHide() {
        super.onPageHide();
        Logger2.debug("CarCommonSliding near onPageHide ");
    }


    public CarCommonNearSlidingPresenter(BusinessContext businessContext) {
        super(businessContext);
    }

    /**
     * Fetching is tied to page start and stop, not to show and hide, which only log.
     */
    @Override
    protected void onPageStart() {
        Logger2.debug("CarCommonSliding near onPageStart ");
        startCarFetching();
    }

    @Override
    protected void onPageStop() {
        Logger2.debug("CarCommonSliding near onPageStop ");
        stopCarFetching();
    }


    @Override
    protected void startCarFetching() {
        // Clears any existing near-drivers registration before registering this callback. Locking
        // on the callback object serializes this with stopCarFetching.
        synchronized (nearDriversCallback) {
            PushManager.unregisteLocationCallNearDrivers();
            PushManager.registerLocationCallNearDrivers(nearDriversCallback);
        }
        super.startCarFetching();
    }

    @Override
    protected void stopCarFetching() {
        synchronized (nearDriversCallback) {
            PushManager.unregisteLocationCallNearDrivers();
        }
        super.stopCarFetching();
    }

    @Override
    protected CarMoveBean initCarMoveBean() {
        CarMoveBean bean = null;
        CarOrder order = CarOrderHelper.getOrder();
        if (order == null) {
            Logger2.log("CarCommonSliding near initCarMoveBean  order is null");
            return bean;
        }
        Address startAddress = order.startAddress;
        Address endAddress = order.endAddress;
        LatLng startLatLng = LatLngUtil.getLatLng(order.startAddress);
        Logger2.log("CarCommonSliding near initCarMoveBean address " + (startAddress == null ? null : startAddress.getLatitude()) + " startLatLng=" + startLatLng);
        bean = new CarMoveBean();
        bean.startLatLng = startLatLng;
        bean.sdkmaptype = NationTypeUtil.getMapTypeString();
        bean.channel = order.productid;
        bean.extraPassengerDriver = buildExtraPassengerDriver();
        bean.orderStage = mOrderStat;
        bean.carLevelType = 0;
        Logger2.log("CarCommonSliding near initCarMoveBean " + bean.startLatLng + " channel=" + bean.channel + " carLevelType16843169");

        return bean;
    }

    /**
     * Builds a JSON string whose values are all strings. Example: a destination at latitude 1.5
     * and longitude 2.5 gives tlat "1.5" and tlng "2.5" plus carpooling. Without a destination
     * only carpooling is present. Any exception, such as a null flierFeature, yields an empty
     * string.
     */
    private String buildExtraPassengerDriver() {
        try {
            CarOrder order = CarOrderHelper.getOrder();
            if (order == null) {
                return "";
            }
            Address endAddress = order.endAddress;
            JSONObject obj = new JSONObject();
            if (endAddress != null) {
                obj.put("tlat", String.valueOf(endAddress.getLatitude()));
                obj.put("tlng", String.valueOf(endAddress.getLongitude()));
            }
            obj.put("carpooling", String.valueOf(order.flierFeature.carPool));
            return obj.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 更新上车点并立即重新连接
     */
    public void updateStartLatLng(LatLng newPoint) {
        // Publishes the ETA reload and builds the bean lazily if needed. It then swaps in the new
        // pickup point and asks for an immediate reconnection. A null point makes connect return
        // without a request.
        doPublish("event_car_sliding_reload_eta");
        if (mCarMoveBean == null) {
            mCarMoveBean = initCarMoveBean();
        }
        Logger2.log("CarCommonSliding near  updateStartLatLng " + (newPoint != null ? newPoint.toString() : null));
        if (mCarMoveBean != null) {
            mCarMoveBean.startLatLng = newPoint;
        }
        connectimmediate();
    }

    /**
     * Empty hook that doPush and doHttp call before each request.
     */
    public void updateCurrentLatLng() {

    }

    /**
     * Applies the flag to the view at once. isShowCar still also requires that no departure time
     * is set.
     */
    public void setShowCar(boolean isShow) {
        Logger2.log("CarCommonSliding common setShowCar " + isShow);
        isShowCar = isShow;
        if (isShowCar) {
            mView.showCars();
        } else {
            mView.hideCars();
        }
    }

    public boolean isShowCar() {
        // 没有预约出发时间且开关打开时，车才会在地图上显示
        return FormStore.getInstance().getDepartureTime2() <= 0 && isShowCar;
    }


    /**
     * super sets connectMode to PUSH_MODE before sending, so only push replies are accepted
     * afterwards. The method returns quietly without a context, bean or pickup point, and any
     * exception from the send is swallowed.
     */
    @Override
    protected void doPush() {
        super.doPush();
        Logger2.debug("CarCommonSliding near  doPush");
        if (mContext == null || mCarMoveBean == null || mCarMoveBean.startLatLng == null) {
            return;
        }
        try {
            updateCurrentLatLng();
            Logger2.debug(
                    "CarCommonSliding near  doPush bid="
                            + mCarMoveBean.channel
                            + " cartype="
                            + mCarMoveBean.carLevelType
                            + " startLatLng="
                            + mCarMoveBean.startLatLng
                            + " orderStage="
                            + mCarMoveBean.orderStage);
            PushManager.sendLocationCallNearDrivers(mContext, mCarMoveBean.channel,
                    mCarMoveBean.startLatLng.latitude,
                    mCarMoveBean.startLatLng.longitude,
                    mCarMoveBean.sdkmaptype,
                    mCarMoveBean.carLevelType,
                    mCarMoveBean.extraPassengerDriver,
                    mCarMoveBean.orderStage);
        } catch (Exception e) {
        }
    }


    /**
     * super sets connectMode to HTTP_MODE first. The order stage's getValue is called here, so a
     * null stage throws and the catch skips the request.
     */
    @Override
    protected void doHttp() {
        super.doHttp();
        Logger2.debug("CarCommonSliding near  doHttp");
        if (mContext == null || mCarMoveBean == null || mCarMoveBean.startLatLng == null) {
            Logger2.debugTag("ldx", "CarCommonSliding near  doHttp obj is null return");
            return;
        }
        try {
            updateCurrentLatLng();
            CarRequest.sendLocationCallNearDrivers(mContext,
                    mCarMoveBean.channel,
                    mCarMoveBean.sdkmaptype,
                    mCarMoveBean.startLatLng.latitude,
                    mCarMoveBean.startLatLng.longitude,
                    mCarMoveBean.carLevelType,
                    mCarMoveBean.orderStage.getValue(),
                    new ResponseListener() {
                        @Override
                        public void onSuccess(BaseObject obj) {
                            // The reply is cast to NearDrivers before being handled.
                            handleHttpDrivers((NearDrivers) obj);
                        }

                        public void handleHttpDrivers(NearDrivers rsp) {
                            super.onSuccess(rsp);
                            Logger2.logTag("ldx", "http callback " + connectMode);
                            // The mode may have switched to push while this request was in flight;
                            // such a late HTTP reply is dropped.
                            if (connectMode == PUSH_MODE) {
                                Logger2.log("CarCommonSliding near current connect mode not http ");
                                Logger2.debugTag("ldx", "connectMode is push return");
                                doPublish("event_sliding_call_back_best_view", false);
                                return;
                            }

                            handleNearDrivers(rsp);
                        }
                    });
        } catch (Exception e) {
        }

    }


    /**
     * Acts only while the presenter is running and the reply is non-null. The near-info event is
     * published even when cars are hidden; only the map refresh depends on isShowCar.
     */
    private void handleNearDrivers(NearDrivers nearDrivers) {
        Logger2.log("CarCommonSliding near callBack：" + nearDrivers);
        Logger2.debugTag("ldx", "sliding call back " + nearDrivers);
        if (isRunning() && nearDrivers != null) {
            doPublish("event_car_sliding_deparutre_near_info", nearDrivers);
            if (isShowCar()) {
                refreshCarSliding(nearDrivers.drivers);
            }
            //调车信息回调
            if (mOnDriverLocationListener != null) {
                // Each non-null driver with coordinates adds the first point of its list. The count
                // passed on is the full list size, null entries included. The first argument is
                // always 0.
                List<LatLng> driverLatLngList = new ArrayList<>(1);
                if (nearDrivers.drivers != null) {
                    for (int i = 0; i < nearDrivers.drivers.size(); i++) {
                        if (nearDrivers.drivers.get(i) != null
                                && !nearDrivers.drivers.get(i).getVectorCoordinateList().isEmpty()) {
                            VectorCoordinate v = nearDrivers.drivers.get(i).getVectorCoordinateList().get(0);
                            driverLatLngList.add(new LatLng(v.getLat(), v.getLng()));
                        }
                    }
                }
                Logger2.debug(" CarNearByRoute driverLocationListener size=" + (driverLatLngList != null ? driverLatLngList.size() : null));
                mOnDriverLocationListener.driverLocationListener(0, nearDrivers.eta, nearDrivers.etaStr, nearDrivers.etaDistance,
                        nearDrivers.redirect, nearDrivers.drivers != null ? nearDrivers.drivers.size() : 0, driverLatLngList
                );
            }
        } else {
            Logger2.log("CarCommonSliding near driverLocationListener null");
        }
    }

    /**
     * 绘制调试状态标签
     */
    public void drawDebugStatusLabel(final NearDrivers nearDrivers) {
        // Does nothing unless debug is on and at least one driver exists. For each CarDriverModel
        // whose debugStatus isn't -1, the color comes from the detail JSON; for example "#00FF00"
        // gives green. An empty color, unparsable JSON or a missing key fall back to red.
        if (nearDrivers == null || nearDrivers.drivers == null || nearDrivers.drivers.size() == 0 || !nearDrivers.isDebugOpen) {
            return;
        }

        Logger2.debug("deal with debug mode");
        DriverCollection drivers = nearDrivers.drivers;
        int size = drivers.size();
        Driver driver;
        int color;
        for (int i = 0; i < size; i++) {
            driver = drivers.get(i);
            if (driver instanceof CarDriverModel) {
                if (((CarDriverModel) driver).debugStatus != -1) {
                    try {
                        JSONObject obj = new JSONObject(((CarDriverModel) driver).getDebugStatusDetail());
                        String hexColor = obj.getString("color");
                        if (!TextUtils.isEmpty(hexColor)) {
                            color = Color.parseColor(hexColor);
                        } else {
                            color = Color.RED;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        color = Color.RED;
                    }
                    createCarLabelIcon(((CarDriverModel) driver).getDebugStatus(), color);
                }
            }
        }
    }

    /**
     * Holds the first label icon built; later calls return it whatever status or color they pass.
     */
    private BitmapDescriptor cachedCarLabelIcon;

    /**
     * Draws the car icon shifted down by the padding onto a canvas that is padding pixels wider
     * and taller. A circle of radius padding is centered on the top-right corner with the status
     * number in white. Example: a 40x40 icon with a padding of 16 px gives a 56x56 bitmap, a
     * circle centered at (40,16) and a text baseline at 22.4. If no car bitmap exists, null is
     * cached, so the next call tries again.
     */
    private BitmapDescriptor createCarLabelIcon(int status, int circleBackgroundColor) {
        BitmapDescriptor icon = null;
        if (cachedCarLabelIcon != null) {
            icon = cachedCarLabelIcon;
        } else {
            BitmapDescriptor carIcon = getCarIcon();
            Bitmap originBitmap = carIcon != null ? carIcon.getBitmap() : null;

            if (originBitmap != null) {
                int bitmapWidth = originBitmap.getWidth();
                int bitmapheight = originBitmap.getHeight();
                int padding = WindowUtil.dip2px(mContext, 8);
                Bitmap newBitmap = Bitmap.createBitmap(bitmapWidth + padding, bitmapheight + padding, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(newBitmap);
                canvas.drawBitmap(originBitmap, 0, padding, null);

                // draw circle
                Paint circlePaint = new Paint();
                circlePaint.setAlpha(255);
                circlePaint.setColor(circleBackgroundColor);
                circlePaint.setStyle(Paint.Style.FILL);
                circlePaint.setAntiAlias(true);
                canvas.drawCircle(bitmapWidth, padding, padding, circlePaint);

                // draw text
                Paint textPaint = new Paint();
                textPaint.setTextAlign(Paint.Align.CENTER);
                textPaint.setTextSize(WindowUtil.dip2px(mContext, 12));
                textPaint.setAntiAlias(true);
                textPaint.setColor(Color.WHITE);
                canvas.drawText(String.valueOf(status), bitmapWidth, padding * 1.4f, textPaint);

                canvas.save(Canvas.ALL_SAVE_FLAG);
                canvas.restore();

                icon = BitmapDescriptorFactory.fromBitmap(newBitmap);
            }
            cachedCarLabelIcon = icon;
        }
        return icon;
    }
}
