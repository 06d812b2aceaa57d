/*
 * Drives the map on the order confirm page. A start marker carries a bubble showing ETA minutes,
 * and an end marker carries a bubble with the destination name; tapping either bubble opens
 * address search, and the result comes back through onActivityResult as an address-change event.
 * The isConfirming flag, set when the departure is confirmed, clears both markers and makes ETA
 * and address updates do nothing until an estimate-confirm event runs initMap again. A
 * walking-route timer starts on departure drag or load, stops on second confirm, initMap and
 * removal, and is paused and resumed with the page.
 */
package com.garmetro.guarana.component.mapline.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.didi.common.map.Map;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.onecar.base.BaseEventPublisher.Event;
import com.didi.onecar.base.EventBus2.EventListener2;
import com.didi.onecar.location.LocationHelper2;
import com.didi.onecar.component.infowindow.factory.InfoWindowViewFactory;
import com.didi.onecar.component.infowindow.model.WaitRspPopDetailModel;
import com.didi.onecar.component.infowindow.widget.BubbleInfoWindowView;
import com.didi.onecar.component.mapline.core.MapLinePresenter;
import com.didi.onecar.data.home.FormStore;
import com.didi.onecar.util.EventTracker;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.util.StringUtils;
import com.didi.sdk.address.address.AddressResult;
import com.didi.sdk.address.address.entity.Address;
import com.didi.travel.psnger.model.response.NearDrivers;
import com.garmetro.guarana.R;
import com.garmetro.guarana.utils.AddressUtil;
import com.garmetro.guarana.utils.GuaWalkRouteHelper;
import com.garmetro.guarana.utils.LatLngUtil;

/**
 * 处理确认页地图
 */
public class GuaConfirmMapLinePresenter extends MapLinePresenter {
    /**
     * True between a departure confirm and the next initMap; several listeners return early while
     * it is set.
     */
    private boolean isConfirming;
    /**
     * Created lazily in startRouteUpdate, and only when a location is known, so every use checks
     * for null.
     */
    private GuaWalkRouteHelper walkRouteHelper;
    /**
     * The current start bubble, kept so it can be hidden before a new one replaces it.
     */
    private BubbleInfoWindowView startInfoWindow;
    /**
     * Once the start address has changed, the start bubble footer shows that address's name
     * instead of the current-location text.
     */
    private boolean isChangeAddress;

    public GuaConfirmMapLinePresenter(Context host) {
        super(host);
        isConfirming = false;
        isChangeAddress = false;
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        if (walkRouteHelper != null) {
            walkRouteHelper.setEnable(true);
        }
    }

    @Override
    protected void onPageStop() {
        super.onPageStop();
        if (walkRouteHelper != null) {
            walkRouteHelper.setEnable(false);
        }
    }

    @Override
    protected void onAdd(Bundle savedInstanceState) {
        super.onAdd(savedInstanceState);

        // 进入确认页相关
        isChangeAddress = false;
        // Restores the flag from the saved state key so a recreated page keeps the address-name
        // footer.
        if (savedInstanceState != null) {
            isChangeAddress = savedInstanceState.getBoolean("is_change_address", false);
        }
        // Clears the map before initMap so markers from earlier pages do not remain.
        mView.clearMap();
        initMap();
        subscribeEvents();
    }

    @Override
    protected void onRemove() {
        super.onRemove();
        clearStartMarker();
        stopRouteUpdate();
        clearEndMarker();
        mView.showMap();
        unsubscribeEvents();
    }

    /**
     * Leaves confirm mode, stops any walk-route timer and redraws both markers from the form
     * addresses. The start bubble is drawn with ETA 0, so it is highlighted with no minutes.
     */
    private void initMap() {
        EventTracker.trackEvent("Brazil_walkguide_sw");
        isConfirming = false;
        clearStartMarker();
        stopRouteUpdate();
        drawStartMarker(FormStore.getInstance().getFromAddress2());
        clearEndMarker();
        drawEndMarker(FormStore.getInstance().getToAddress2());
    }

    /**
     * 乘车点marker
     */
    private void drawStartMarker(Address address) {
        if (address != null) {
            mView.addMarker(LatLngUtil.getLatLng(address), null, 1);
            addStartMockWindow(0, buildStartWindow(0));
        }
    }

    /**
     * Hides the bubble first, then removes the marker by the same tag that buildStartWindow gives
     * the bubble model.
     */
    private void clearStartMarker() {
        mView.stopAnimation();
        dismissStartWindow();
        mView.removeMarkerByTag("tag_marker_start_view");
    }

    /**
     * The end bubble appears only when the address has a non-empty display name, because
     * showEndMarkerInfoWindow returns early otherwise.
     */
    private void drawEndMarker(Address address) {
        if (address != null) {
            mView.addTaggedMarker(LatLngUtil.getLatLng(address), null, 1);
            showEndMarkerInfoWindow(address.getDisplayName(), LatLngUtil.getLatLng(address));
        }
    }

    private void clearEndMarker() {
        mView.startAnimation();
        mView.removeMarkerByTag("tag_marker_end_view");
    }

    private void subscribeEvents() {
        // 注册附近司机数据
        subscribe("event_car_sliding_deparutre_near_info", nearDriversListener);
        // 监听预估确认事件
        subscribe("state_estimate_confirm", estimateConfirmListener);
        // 监听出发地确认事件
        subscribe("state_departure_confirm", departureConfirmListener);
        // 监听出发地改变事件
        subscribe("form_start_address_change", startAddressListener);
        // 监听目的地改变事件
        subscribe("form_end_address_change", endAddressListener);
        // 监听出发地拖拽
        subscribe("departure_address_dragging", departureDraggingListener);
        // 监听出发地加载
        subscribe("departure_address_change", departureLoadListener);
        subscribe("event_second_confirm_page_location", secondConfirmListener);
        subscribe("event_car_sliding_reload_eta", reloadEtaListener);
    }

    private void unsubscribeEvents() {
        unsubscribe("event_car_sliding_deparutre_near_info", nearDriversListener);
        unsubscribe("state_estimate_confirm", estimateConfirmListener);
        unsubscribe("state_departure_confirm", departureConfirmListener);
        unsubscribe("form_start_address_change", startAddressListener);
        unsubscribe("form_end_address_change", endAddressListener);
        unsubscribe("departure_address_dragging", departureDraggingListener);
        unsubscribe("departure_address_change", departureLoadListener);
        unsubscribe("event_second_confirm_page_location", secondConfirmListener);
        unsubscribe("event_car_sliding_reload_eta", reloadEtaListener);
    }

    /**
     * An ETA below 1 gives a highlighted bubble with no title. For example, 5 gives the title "5"
     * with the minutes-unit subtitle and no highlight.
     */
    private WaitRspPopDetailModel buildStartWindow(int etaMinutes) {
        WaitRspPopDetailModel wrModel = new WaitRspPopDetailModel();

        wrModel.setTag("tag_marker_start_view");
        wrModel.setFooter(getStartText(FormStore.getInstance().getFromAddress2()));
        wrModel.setVisible(true);
        if (etaMinutes < 1) {
            wrModel.setHighlighted(true);
        } else {
            wrModel.setHighlighted(false);
            wrModel.setTitle("" + etaMinutes);
            wrModel.setSubtitle(mContext.getString(R.string.gua_time_minutes_unit));
        }
        return wrModel;
    }

    private String getStartText(Address startAddress) {
        String locationText = mContext.getString(R.string.gua_map_current_location);
        if (isChangeAddress && startAddress != null) {
            locationText = startAddress.getDisplayName();
        }
        return locationText;
    }

    /**
     * Clears both markers but leaves the walk-route timer running.
     */
    private void enterConfirmMode() {
        EventTracker.trackEvent("Brazil_confirmOrder_sw");
        isConfirming = true;
        clearStartMarker();
        clearEndMarker();
    }

    /**
     * A location of exactly 0,0 counts as no location, so no helper is created and no timer
     * starts. The delay passed is 32 when dragging and 1000 when the departure loads.
     */
    private void startRouteUpdate(int delay) {
        double lat = LocationHelper2.getInstance().getLatitude(mContext);
        double lon = LocationHelper2.getInstance().getLongitude(mContext);
        if (lat != 0 || lon != 0) {
            if (walkRouteHelper == null) {
                walkRouteHelper = new GuaWalkRouteHelper(mContext, mView);
            }
            walkRouteHelper.startRouteUpdateTimer(delay);
        }
    }

    private void stopRouteUpdate() {
        if (walkRouteHelper != null) {
            walkRouteHelper.stopRouteUpdateTimer();
        }
    }

    public void showEndMarkerInfoWindow(String text, LatLng latlng) {
        if (latlng == null || StringUtils.isEmpty(text)) {
            return;
        }
        WaitRspPopDetailModel model = new WaitRspPopDetailModel();
        model.setTag("tag_marker_end_view");
        model.setFooter(text);
        model.setVisible(true);
        model.setClickable(true);
        addEndMockWindow(model);
    }

    private void dismissStartWindow() {
        if (startInfoWindow != null) {
            startInfoWindow.hide();
        }
    }

    /**
     * 显示气泡
     *
     * @param etaMinutes eta(分钟)
     */
    public void addStartMockWindow(int etaMinutes, final WaitRspPopDetailModel model) {
        dismissStartWindow();
        startInfoWindow = InfoWindowViewFactory.createBubbleViewFromModel(mContext, model);
        if (etaMinutes < 1) {
            startInfoWindow.setUpdateCallback(new BubbleInfoWindowView.BubbleUpdateCallback() {

                @Override
                public void onUpdate() {
                    mView.showInfoWindow(model.getTag(), startInfoWindow, new Map.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick(Marker marker) {
                            clickStart();
                        }

                        @Override
                        public void onInfoWindowClickLocation(int left, int top, int width, int height) {

                        }
                    });
                }
            });
        } else {
            startInfoWindow.setUpdateCallback(null);
        }


        mView.showInfoWindow(model.getTag(), startInfoWindow, new Map.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                clickStart();
            }

            @Override
            public void onInfoWindowClickLocation(int left, int top, int width, int height) {

            }
        });
    }

    /**
     * No reference to the end bubble is kept, so it is only ever replaced by tag.
     */
    public void addEndMockWindow(final WaitRspPopDetailModel model) {
        BubbleInfoWindowView view = InfoWindowViewFactory.createBubbleViewFromModel(mContext, model);
        mView.showInfoWindow(model.getTag(), view, new Map.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                clickEnd();
            }

            @Override
            public void onInfoWindowClickLocation(int left, int top, int width, int height) {

            }
        });
    }

    /**
     * Request code 1 marks the start address; the out animation is published only when
     * redirectToSug returns true.
     */
    public void clickStart() {
        // 添加埋点
        EventTracker.trackEvent("Brazil_confirm_bubble_ck");
        if (AddressUtil.redirectToSug(mContext, getHost(), 1, requestCodeForHost(1), null)) {
            doPublish("form_do_out_animation");
        }
    }

    /**
     * Request code 2 marks the destination, and the current destination name, if any, is passed to
     * the search page.
     */
    public void clickEnd() {
        // 添加埋点
        EventTracker.trackEvent("Brazil_confirm_bubble_ck");
        if (AddressUtil.redirectToSug(mContext, getHost(), 2,
                requestCodeForHost(2), FormStore.getInstance().getToAddress2() == null ?
                        null : FormStore.getInstance().getToAddress2().getDisplayName())) {
            doPublish("form_do_out_animation");
        }
    }

    /**
     * Redraws the start bubble with the nearby drivers' ETA, unless the payload is null or the
     * page is confirming.
     */
    EventListener2<NearDrivers> nearDriversListener = new EventListener2<NearDrivers>() {
        @Override
        public void onEvent(String key, NearDrivers event) {
            if (event == null || isConfirming) {
                return;
            }

            addStartMockWindow(event.eta, buildStartWindow(event.eta));
        }
    };
    /**
     * Only acts while confirming: initMap then clears the flag and redraws both markers.
     */
    EventListener2<Event> estimateConfirmListener = new EventListener2<Event>() {
        @Override
        public void onEvent(String key, Event event) {
            if (isConfirming) {
                initMap();
            }
        }
    };

    /**
     * Resets the start bubble to the ETA-0 highlighted form.
     */
    EventListener2<Event> reloadEtaListener = new EventListener2<Event>() {
        @Override
        public void onEvent(String key, Event event) {

            if (isConfirming) {
                // 已进入确认状态时不刷新出发点气泡
                return;
            }

            addStartMockWindow(0, buildStartWindow(0));
        }
    };

    EventListener2<Event> departureConfirmListener = new EventListener2<Event>() {
        @Override
        public void onEvent(String key, Event event) {
            if (isConfirming) {
                return;
            }

            enterConfirmMode();
        }
    };

    EventListener2<Address> startAddressListener = new EventListener2<Address>() {
        @Override
        public void onEvent(String key, Address event) {
            // Set before the confirming check, so a change made during confirm still switches the
            // footer to the address name once the markers are redrawn.
            isChangeAddress = true;
            if (isConfirming == true) {
                return;
            }
            clearStartMarker();
            drawStartMarker(event);
        }
    };

    EventListener2<Address> endAddressListener = new EventListener2<Address>() {
        @Override
        public void onEvent(String key, Address event) {
            if (isConfirming == true) {
                return;
            }
            clearEndMarker();
            drawEndMarker(event);
        }
    };

    /**
     * Short delay so the route follows the drag closely.
     */
    EventListener2<Event> departureDraggingListener = new EventListener2<Event>() {
        @Override
        public void onEvent(String key, Event event) {
            Logger2.logDebug("lmf >>>>>>>departureDragging>>>>>> ");
            startRouteUpdate(32);
        }
    };

    EventListener2<Address> departureLoadListener = new EventListener2<Address>() {
        @Override
        public void onEvent(String key, Address event) {
            Logger2.logDebug("lmf >>>>>>>departureLoad>>>>>> ");
            startRouteUpdate(1000);
        }
    };


    EventListener2<Event> secondConfirmListener = new EventListener2<Event>() {
        @Override
        public void onEvent(String key, Event event) {
            // Stops the timer but keeps the helper, so a later drag or load can restart it.
            stopRouteUpdate();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The in animation is published for codes 1 and 2 whatever the result, pairing with the
        // out animation from the bubble taps. An address is republished only for RESULT_OK with a
        // non-null AddressResult and address under "ExtraAddressResult".
        if (requestCode == 1 || requestCode == 2) {
            doPublish("form_do_in_animation");
            if (resultCode == Activity.RESULT_OK && data != null) {
                AddressResult addressResult = (AddressResult) data.getSerializableExtra("ExtraAddressResult");
                if (addressResult != null && addressResult.address != null) {
                    if (requestCode == 1) {
                        doPublish("map_start_address_change", addressResult.address);
                    } else if (requestCode == 2) {
                        doPublish("map_end_address_change", addressResult.address);
                    }
                }
            }
        }
    }
}
