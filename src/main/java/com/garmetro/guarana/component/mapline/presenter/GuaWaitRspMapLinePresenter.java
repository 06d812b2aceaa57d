/*
 * Draws the map while an order waits for a driver response: end and start markers, a dotted
 * walking line from the follower's located position to the start point, and an info window on the
 * start marker showing the waited time. onAdd reads the current order, subscribes to wait-time
 * events and builds the markers, line and info window. Each event rebuilds the time model and
 * shows the window again. onRemove drops the subscription, removes the start info window by tag
 * and stops the location follower, whose onStop clears the walk line on the UI thread.
 */
package com.garmetro.guarana.component.mapline.presenter;

import android.content.Context;
import android.os.Bundle;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Line;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.component.infowindow.factory.InfoWindowViewFactory;
import com.didi.onecar.component.infowindow.model.EtaTextModel;
import com.didi.onecar.component.infowindow.model.WaitRspPopETATimeModel;
import com.didi.onecar.component.infowindow.widget.LeftEtaInfoView;
import com.didi.onecar.component.mapline.core.MapLinePresenter;
import com.didi.onecar.component.mapline.factory.LineOptionsFactory;
import com.didi.onecar.component.mapline.util.LocationFollower;
import com.didi.onecar.component.mapline.util.MapLineUtils;
import com.didi.onecar.util.EventTracker;
import com.didi.onecar.util.Logger2;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.travel.psnger.model.event.UpdateWaitTimeEvent;
import com.didi.travel.psnger.model.response.CarOrder;
import com.garmetro.guarana.R;
import com.garmetro.guarana.biz.CarOrderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 巴西等待接人情况下的地图展示
 * 包含功能：
 * 1. 起点marker展示，并跟随屏幕中心（待确认）
 * 2. 不展示司机位置
 * 3. 展示步行线路
 * <p/>
 */
public class GuaWaitRspMapLinePresenter extends MapLinePresenter {

    /**
     * The walk line is added and later cleared as an element group under this tag, so both uses
     * must share it.
     */
    private static final String WALK_LINE_TAG = "tag_walk_line";
    /**
     * Created on the first drawWalkLine call and reused afterwards. Its listener is the only code
     * that changes walkLine.
     */
    private LocationFollower walkLineDrawer;
    /**
     * Stays null until the first location fix is drawn and is reset to null on stop. A null value
     * makes the next fix add a new line instead of moving the points of the old one.
     */
    private Line walkLine;

    private LeftEtaInfoView infoWindow;
    private EtaTextModel infoModel;

    public GuaWaitRspMapLinePresenter(Context context) {
        super(context);
    }

    @Override
    protected void onAdd(Bundle bundle) {
        super.onAdd(bundle);

        CarOrder order = CarOrderHelper.getOrder();
        // A missing order or start address ends setup before the event subscription, so no
        // listener, marker or info window is set up.
        if (order == null || order.startAddress == null) {
            return;
        }
        // The listener is kept in a field so onRemove can pass the same instance to unsubscribe.
        subscribe("event_map_update_wait_time", waitTimeListener);

        //TODO:此处二期和mapline 自定义怎么处理？
        mView.refreshMap();

        //终点标注
        if (MapLineUtils.hasAddress(order.endAddress)) {
            LatLng lng = new LatLng(order.endAddress.getLatitude(), order.endAddress.getLongitude());
            mView.addTaggedMarker(lng, order.endAddress.getDisplayName(),
                    1);
        }

        //起点标注
        if (MapLineUtils.hasAddress(order.startAddress)) {
            LatLng lng = new LatLng(order.startAddress.getLatitude(), order.startAddress.getLongitude());
            mView.addMarker(lng, order.startAddress.getDisplayName(),
                    0);
            // The walk line is requested only when the start has a location, because that point is
            // passed as its destination.
            drawWalkLine(lng);   //UI逻辑放在显示Marker下方
        }

        initMap();

        mView.hideOverlays();
        mView.clearMap();
        Logger2.log("GuaWaitRspMapLinePresenter has onadd()");

        EventTracker.trackEvent("Brazil_wait_response_sw", "g_OrderId", order.oid);
    }

    @Override
    protected void onRemove() {
        super.onRemove();

        unsubscribe("event_map_update_wait_time", waitTimeListener);

        if (mView != null){
            mView.startAnimation();
            mView.refreshMap();
            // This is the same tag that initMap and updateWaitTime use to attach the info window
            // to the start marker.
            mView.removeMarkerByTag("tag_marker_start_view");
            // Stops the location follower if one was created, so its onStop callback clears the
            // walk line.
            isMapReady();
        }
    }

    /**
     * 底部InfoWindow刷新倒计时的逻辑
     */
    private EventBus2.EventListener2<UpdateWaitTimeEvent> waitTimeListener = new EventBus2.EventListener2<UpdateWaitTimeEvent>() {
        @Override
        public void onEvent(String s, UpdateWaitTimeEvent updateWaitTimeEvent) {
            // Null events are ignored. Otherwise intWaitTime is passed on as the waited time.
            if (updateWaitTimeEvent != null) {
                updateWaitTime(updateWaitTimeEvent.intWaitTime);
            }
        }
    };

    private void initMap() {
        //setup start markerView
        infoModel = new EtaTextModel();
        infoModel.setHintText(ResourcesHelper.getString(mContext, R.string.gua_wait_rsp_carnumber_tip));
        WaitRspPopETATimeModel model = new WaitRspPopETATimeModel();
        model.setWaitedTime(0L);
        infoModel.setEtaModel(model);
        infoWindow = InfoWindowViewFactory.createRouteView(mContext, infoModel);
        mView.showInfoWindow("tag_marker_start_view", infoWindow, null);
    }


    private void updateWaitTime(int waitTime) {
        // Each event puts a fresh time model in place of the old one while the hint text set in
        // initMap stays in infoModel. The window is then shown again under the start marker tag
        // with the new data.
        WaitRspPopETATimeModel model = new WaitRspPopETATimeModel();
        model.setWaitedTime(waitTime);
        infoModel.setEtaModel(model);
        infoWindow.setData(infoModel);
        mView.showInfoWindow("tag_marker_start_view", infoWindow, null);
    }


    //显示从用户自己位置到上车点的步行线路
    private void drawWalkLine(LatLng dest) {

        if (walkLineDrawer == null) {
            walkLineDrawer = new LocationFollower(mContext, new LocationFollower.Listener() {
                @Override
                public void onLocated(LatLng start, LatLng end) {

                    // The line always has exactly two points: the start and end the follower
                    // reports, in that order.
                    final List<LatLng> points = new ArrayList<>();
                    points.add(start);
                    points.add(end);

                    // Map elements are changed only on the UI thread, so the add-or-update step is
                    // posted there.
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            //TODO: 虚拟线路
                            if (walkLine == null) {
                                walkLine = mView
                                        .addLine(WALK_LINE_TAG,
                                                LineOptionsFactory
                                                        .themedDottedLineOptions(mContext, points));
                            } else {
                                walkLine.setPoints(points);
                            }
                        }
                    });
                }

                @Override
                public void onStop() {
                    // Clearing the group and nulling walkLine both run on the UI thread, in order
                    // with any posted line updates, so a later fix adds a fresh line.
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mView.clearElementGroup(WALK_LINE_TAG);
                            walkLine = null;
                        }
                    });
                }
            });

        }
        // start is called on every drawWalkLine call, reusing the follower if it already exists.
        walkLineDrawer.start(dest);
    }

    /**
     * 停止步行线路的绘制
     */
    private void isMapReady() {

        // The follower is null when drawWalkLine never ran, for example when the start address had
        // no location.
        if (walkLineDrawer != null) {
            walkLineDrawer.stop();
        }
    }


}
