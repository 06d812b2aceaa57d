/*
 * Drives the departure pin on the map by publishing dragging, loading and address-change events.
 * When an address cannot be resolved, it publishes a placeholder address at the map centre
 * instead. Four event-bus listeners are subscribed in onAdd and removed in onRemove, and they
 * update two flags, departureConfirmed and mapMoved. Page pause and resume use those flags to
 * decide whether to hide the marker or re-post the delayed show task. A near-road reverse lookup
 * runs on add and on each start-address change before confirmation, and caches its first result in
 * nearAddress, which showDeparture prefers over the form's from-address.
 */
package com.garmetro.guarana.component.departure.presenter;

import android.content.Context;
import android.os.Bundle;

import com.didi.common.map.model.LatLng;
import com.didi.one.login.LoginFacade;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.location.LocationHelper2;
import com.didi.onecar.component.departure.presenter.DeparturePresenter;
import com.didi.onecar.data.home.FormStore;
import com.didi.onecar.util.Logger2;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.map.mapbusiness.DidiMapBusinessApiFactory;
import com.didi.sdk.map.mapbusiness.IDidiMapBusinessApi;
import com.didi.sdk.map.mapbusiness.departure.DepartureController;
import com.didi.sdk.map.mapbusiness.departure.model.DepartureAddress;
import com.didi.sdk.map.mapbusiness.reverselocation.IReverseListener;
import com.didi.sdk.map.mapbusiness.reverselocation.ReverseParam;
import com.didi.sdk.map.mapbusiness.reverselocation.ReverseResult;
import com.didi.sdk.nation.NationTypeUtil;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.UiThreadHandler;
import com.garmetro.guarana.R;
import com.garmetro.guarana.utils.LatLngUtil;

import java.util.List;

public class GuaDeparturePresenter extends DeparturePresenter {

    protected Context mContext;
    /**
     * Set true by the departure-confirm event and cleared by estimate-confirm and by onAdd; while
     * true, start-address changes no longer trigger near-road lookups.
     */
    private boolean departureConfirmed = false;
    /**
     * 地图是否移动
     */
    private boolean mapMoved = false;
    /**
     * Created in onAdd; fetchNearRoad calls it without a null check, so a lookup only works after
     * onAdd has run.
     */
    private IDidiMapBusinessApi mapBusinessApi;
    /**
     * Cleared on add and replaced only when a lookup returns a non-empty list, so a failed or
     * empty lookup keeps the previous value.
     */
    private Address nearAddress;

    public GuaDeparturePresenter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onTransferToConfirm() {}

    @Override
    protected void onTransferToEntrance() {}

    @Override
    protected void onAdd(Bundle bundle) {
        super.onAdd(bundle);
        // Per-attach state is reset first, so a presenter added again starts unconfirmed and with
        // no cached near road.
        departureConfirmed = false;
        nearAddress = null;
        mView.setEnabled(false);
        mView.resetView();
        // Listeners are registered before the map API is created, and the API must exist before
        // the initial near-road fetch that follows.
        subscribeEvents();

        //map business
        mapBusinessApi = DidiMapBusinessApiFactory.createDidiApi(mContext);

        //fetch near road
        fetchNearRoad(FormStore.getInstance().getFromAddress2());
    }

    @Override
    protected void onRemove() {
        super.onRemove();
        mView.hideMapCovers();
        unsubscribeEvents();
    }

    @Override
    protected void onPageResume() {
        super.onPageResume();
        // The marker is re-shown only when both flags are set; removing any pending task before
        // posting keeps at most one show queued, which runs 300 ms later.
        if (departureConfirmed && mapMoved) {
            UiThreadHandler.removeCallbacks(showDepartureTask);
            UiThreadHandler.postDelayed(showDepartureTask, 300L);
        }
    }

    @Override
    protected void onPagePause() {
        super.onPagePause();
        // Cancels a queued show and hides the covers, so the marker cannot appear while the page
        // is paused.
        if (departureConfirmed && mapMoved) {
            UiThreadHandler.removeCallbacks(showDepartureTask);
            hideDeparture();
        }
    }

    @Override
    protected boolean doNotAutoHandleWithForm() {
        return false;
    }

    @Override
    protected void onStartDragging() {
        Logger2.log("lmf >>>>>>>>onStartDragging>>>>>>");
        doPublish("departure_address_dragging");
    }

    @Override
    protected void onDepartureLoading() {
        Logger2.log("lmf >>>>>>>>onDepartureLoading>>>>>>");
        doPublish("departure_address_loading");
    }

    @Override
    protected void onDepartureAddressChanged(DepartureAddress departureAddress) {
        Logger2.log("lmf >>>>>>>>onDepartureAddressChanged>>>>>>");
        // A missing address is handled as a failed fetch, so subscribers still receive a
        // departure_address_change event.
        if (departureAddress != null && departureAddress.getAddress() != null) {
            doPublish("departure_address_change", departureAddress.getAddress());
        } else {
            onFetchAddressFailed();
        }
    }

    @Override
    protected void onFetchAddressFailed() {
        Logger2.log("lmf >>>>>>>>onFetchAddressFailed>>>>>>");

        // Builds a placeholder at the view's centre, with both display fields set to the
        // gua_the_pin string, and publishes it under the same event name as a real address, so
        // listeners need no separate failure path.
        LatLng pin = mView.getCenterLatLng();

        Address address = new Address();
        address.latitude = pin.latitude;
        address.longitude = pin.longitude;
        address.displayName = ResourcesHelper.getString(mContext, R.string.gua_the_pin);
        address.addressAll = ResourcesHelper.getString(mContext, R.string.gua_the_pin);
        doPublish("departure_address_change", address);
    }

    @Override
    protected void hideDeparture() {
        mView.hideMapCovers();
    }

    @Override
    protected void showDeparture() {
        Address address;
        // The cached near-road result wins; without one, the form's current from-address is used.
        if (nearAddress != null) {
            address = nearAddress;
        } else {
            address = FormStore.getInstance().getFromAddress2();
        }

        // The controller is marked as dragged and seeded with the chosen address and its LatLng
        // before the view enters loading.
        DepartureController.setHasDragged(true);
        DepartureController.setSearchSelAddr(address, (String) null);
        DepartureController.setInitLatLng(LatLngUtil.getLatLng(address));

        mView.setLoading(true);
    }

    /**
     * unsubscribeEvents must list the same four name and listener pairs, or a listener stays
     * registered after onRemove.
     */
    private void subscribeEvents() {
        subscribe("state_estimate_confirm", estimateConfirmListener);
        subscribe("state_departure_confirm", departureConfirmListener);
        subscribe("form_start_address_change", startAddressChangeListener);
        subscribe("reset_map_view_move_finish", mapMoveFinishListener);
    }

    private void unsubscribeEvents() {
        unsubscribe("state_estimate_confirm", estimateConfirmListener);
        unsubscribe("state_departure_confirm", departureConfirmListener);
        unsubscribe("form_start_address_change", startAddressChangeListener);
        unsubscribe("reset_map_view_move_finish", mapMoveFinishListener);
    }

    /**
     * 显示departure
     */
    private Runnable showDepartureTask = new Runnable() {
        // A single shared Runnable is used, so removeCallbacks can cancel an earlier post of this
        // same instance.
        @Override
        public void run() {
            showDeparture();
        }
    };

    //region Listener
    /**
     * 订单状态变更
     */
    private EventBus2.EventListener2<EventBus2.Event> estimateConfirmListener = new EventBus2.EventListener2<EventBus2.Event>() {
        @Override
        public void onEvent(String eventName, EventBus2.Event event) {
            // Clearing both flags makes later pause and resume leave the marker alone until a new
            // confirmation and map move happen.
            departureConfirmed = false;
            mapMoved = false;

            UiThreadHandler.removeCallbacks(showDepartureTask);
            hideDeparture();
        }
    };

    /**
     * 地图重置移动完毕
     */
    private EventBus2.EventListener2<EventBus2.Event> mapMoveFinishListener = new EventBus2.EventListener2<EventBus2.Event>() {
        @Override
        public void onEvent(String eventName, EventBus2.Event event) {
            // Cancel-then-post restarts the 300 ms delay on each reset-move finish, so a burst of
            // events shows the departure once, 300 ms after the last one.
            UiThreadHandler.removeCallbacks(showDepartureTask);
            UiThreadHandler.postDelayed(showDepartureTask, 300L);

            mapMoved = true;
        }
    };

    /**
     * departure确认
     */
    private EventBus2.EventListener2<EventBus2.Event> departureConfirmListener = new EventBus2.EventListener2<EventBus2.Event>() {
        @Override
        public void onEvent(String eventName, EventBus2.Event event) {
            departureConfirmed = true;
        }
    };

    /**
     * form起点变更
     */
    private EventBus2.EventListener2<Address> startAddressChangeListener
            = new EventBus2.EventListener2<Address>() {
        @Override
        public void onEvent(String eventName, Address address) {
            // After confirmation, nearAddress keeps whatever value the last lookup before
            // confirmation stored.
            if (!departureConfirmed) {
                fetchNearRoad(address);
            }
        }
    };
    //endregion

    //region Fetch Near Road
    public void fetchNearRoad(Address address) {

        // A null address skips the lookup entirely and leaves nearAddress unchanged.
        if (address != null) {
            ReverseParam param = new ReverseParam();
            param.reverseLat = address.getLatitude();
            param.reverseLng = address.getLongitude();
            // The product id comes from the form's bizCode, and the user position from
            // LocationHelper2 for the same context.
            param.productid = FormStore.getInstance().bizCode; //业务线
            param.userLat = LocationHelper2.getInstance().getLatitude(mContext);
            param.userLng = LocationHelper2.getInstance().getLongitude(mContext);
            param.phoneNum = LoginFacade.getPhone();
            param.mapSdkType = NationTypeUtil.getMapTypeString();
            param.mapType = NationTypeUtil.getMapTypeString();

            mapBusinessApi.fetchReverseNearRoad(mContext, param, new IReverseListener() {
                @Override
                public void onSuccess(ReverseResult reverseResult) {
                    // The raw list's first element is cast to Address; a null or empty list leaves
                    // nearAddress as it was.
                    List addressList = reverseResult.result;
                    if (addressList != null && addressList.size() > 0) {
                        nearAddress = (Address) addressList.get(0);
                    }
                }

                @Override
                public void onFail(Throwable throwable) {}
            });
        }
    }
    //endregion
}
