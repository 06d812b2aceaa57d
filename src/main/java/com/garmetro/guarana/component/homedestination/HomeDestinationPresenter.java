/*
 * Drives the home-screen destination entry. While the page is shown it listens on the event bus
 * for nearby-driver, deep-link, business-change, reset and resend events. It sends the user to an
 * address-suggestion screen and stores the chosen start and end addresses in the shared FormStore
 * singleton before moving on to GuaranaConfirmFragment. Listeners are subscribed in onPageShow and
 * onBackHome and removed in onPageHide and onLeaveHome. The listeners share the businessOpen and
 * leftHome flags. When an end address is picked, the last known device location becomes the start;
 * if there is none, a tip is shown and the flow stops there.
 */
package com.garmetro.guarana.component.homedestination;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.didi.common.map.MapView;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.base.ToastHandler;
import com.didi.onecar.component.destination.presenter.DestinationPresenter;
import com.didi.onecar.data.home.FormStore;
import com.didi.onecar.location.LocationHelper2;
import com.didi.onecar.template.confirm.GuaranaConfirmFragment;
import com.didi.onecar.template.home.GuaranaHomeFragment;
import com.didi.onecar.util.BusinessHelper;
import com.didi.onecar.util.EventTracker;
import com.didi.onecar.util.Logger2;
import com.didi.sdk.address.address.AddressResult;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.app.MainActivity;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didi.sdk.oneconf.OneConfStore;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.utils.ActivityStack;
import com.didi.travel.psnger.model.response.NearDrivers;
import com.didi.travel.psnger.model.response.PoimapRecommendModel;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.garmetro.guarana.R;
import com.garmetro.guarana.model.DeepLinkModel;
import com.garmetro.guarana.utils.AddressUtil;

import java.util.HashMap;
import java.util.Map;

public class HomeDestinationPresenter extends DestinationPresenter{

    /**
     * Starts true and is recomputed by refreshBusinessOpen and businessChangeListener;
     * nearDriversListener reads it to decide whether to show the warning text instead of
     * driver-based text.
     */
    private boolean businessOpen = true;

    /**
     * Set in onLeaveHome and cleared in onBackHome; while true, resuming the app does not reload
     * recommended destinations.
     */
    private boolean leftHome = false;

    private ActivityStack.OnStackChangedAdapter stackChangedListener;

    /**
     * Opens the confirm page with "resend_order" set to true in its arguments, unlike the other
     * forwards here, which pass an empty bundle.
     */
    EventBus2.EventListener2<EventBus2.DefaultEvent> resendOrderListener =
            new EventBus2.EventListener2<EventBus2.DefaultEvent>() {
                @Override
                public void onEvent(String s, EventBus2.DefaultEvent o) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("resend_order", true);
                    forward(GuaranaConfirmFragment.class, bundle);
                }
            };

    private EventBus2.EventListener2<NearDrivers> nearDriversListener = new EventBus2.EventListener2<NearDrivers>() {
        @Override
        public void onEvent(String s, NearDrivers model) {
            // A closed business always shows the warning with the second argument false, whatever
            // the driver payload holds.
            if (!businessOpen) {
                mView.setDestinationText(ResourcesHelper.getString(mContext, R.string.gua_home_warning), false);
                return;
            }
            // A null model, a null list and an empty list all lead to the "no cars" text; it still
            // passes true, the same as when cars exist.
            if (model == null || model.drivers == null || model.drivers.size() <= 0) {
                mView.setDestinationText(ResourcesHelper.getString(mContext, R.string.gua_home_no_cars), true);
            } else {
                mView.setDestinationText(ResourcesHelper.getString(mContext, R.string.gua_home_end), true);
            }
        }
    };

    private EventBus2.EventListener2<DeepLinkModel> deepLinkListener = new EventBus2.EventListener2<DeepLinkModel>() {
        @Override
        public void onEvent(String s, DeepLinkModel deepLinkModel) {
            if (deepLinkModel == null) {
                return;
            }

            // With both addresses, both are stored and the flow jumps straight to confirm, then
            // MisConfigStore is refreshed for the start point's coordinates and city. With only an
            // end address, the start comes from the device location via selectEndAddress. With
            // only a start address, nothing happens.
            if (deepLinkModel.startAddress != null && deepLinkModel.endAddress != null) {
                setStartAddress(deepLinkModel.startAddress);
                setEndAddress(deepLinkModel.endAddress);

                Bundle bundle = new Bundle();
                forward(GuaranaConfirmFragment.class, bundle);
                MisConfigStore.getInstance().refresh(deepLinkModel.startAddress.getLatitude(), deepLinkModel.startAddress.getLongitude(), deepLinkModel.startAddress.getCityId());

            } else if (deepLinkModel.endAddress != null) {
                selectEndAddress(deepLinkModel.endAddress);
            }
        }
    };

    private EventBus2.EventListener2<EventBus2.DefaultEvent> businessChangeListener = new EventBus2.EventListener2<EventBus2.DefaultEvent>() {
        @Override
        public void onEvent(String s, EventBus2.DefaultEvent event) {
            // Switches to the currently selected business, then reads openness from FormStore's
            // bizCode; unlike refreshBusinessOpen, there is no fallback through
            // isBusinessOpenForHome here.
            BusinessHelper.switchBusiness("event_change_business_mis", mBusinessContext.getSelectIdInt());
            businessOpen = BusinessHelper.isBusinessOpen(FormStore.getInstance().bizCode);
            updateDestinationHint(businessOpen);
        }
    };

    private EventBus2.EventListener2<EventBus2.DefaultEvent> resetClickListener = new EventBus2.EventListener2<EventBus2.DefaultEvent>() {
        @Override
        public void onEvent(String s, EventBus2.DefaultEvent event) {
            mView.collapseRecyclerView();
        }
    };

    public HomeDestinationPresenter(BusinessContext businessContext, Context context) {
        super(context);
        mBusinessContext = businessContext;
    }

    protected BusinessContext mBusinessContext;

    @Override
    protected void onAdd(Bundle savedInstanceState) {
        super.onAdd(savedInstanceState);

        GuaranaHomeFragment guaranaHomeFragment = (GuaranaHomeFragment)getHost();
        if (guaranaHomeFragment instanceof GuaranaHomeFragment) {
            // Any ACTION_DOWN touch on the map collapses the recommendation list; moves and
            // releases are ignored.
            guaranaHomeFragment.getBusinessContext().getMap().addMapViewTouchEventListener(new MapView.TouchEventListener() {
                @Override
                public void onTouchEvent(MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        mView.collapseRecyclerView();
                    }
                }
            });

        }

        // Registered here and removed in onRemove, so it outlives the page show/hide
        // subscriptions. On resume it reloads recommended destinations only when home has not been
        // left and the top activity is MainActivity.
        stackChangedListener = new ActivityStack.OnStackChangedAdapter() {
            @Override
            public void onAppPause() {
            }

            @Override
            public void onAppResume() {
                if (leftHome) {
                    return;
                }
                if (ActivityStack.takeInstance() instanceof MainActivity) {
                    mView.loadRecommendDest();
                }
            }
        };
        ActivityStack.addStackChangedListener(stackChangedListener);

    }

    @Override
    protected void onRemove() {
        super.onRemove();
        ActivityStack.removeStackChangedListener(stackChangedListener);
    }

    @Override
    protected void onLeaveHome() {
        super.onLeaveHome();
        // Unsubscribing here means deep links, driver updates and business changes are not handled
        // while another page is in front.
        leftHome = true;

        unsubscribeEvents();
    }

    @Override
    protected void onBackHome(Bundle bundle) {
        super.onBackHome(bundle);
        leftHome = false;

        subscribeEvents();

        // The business state may have changed while away, so the hint is recomputed on return as
        // well as on page show.
        refreshBusinessOpen();

    }

    @Override
    protected void onPageShow() {
        super.onPageShow();

        subscribeEvents();

        refreshBusinessOpen();
    }

    @Override
    protected void onPageHide() {
        super.onPageHide();

        unsubscribeEvents();
    }

    /**
     * First checks the business for FormStore's bizCode. If that is closed, it falls back to
     * switching to the selected business id and checking that. The final value sets the hint.
     */
    private void refreshBusinessOpen() {
        businessOpen = BusinessHelper.isBusinessOpen(FormStore.getInstance().bizCode);
        if (!businessOpen) {
            businessOpen = isBusinessOpenForHome();
        }
        updateDestinationHint(businessOpen);
    }

    /**
     * Each event name here must match the same name and listener instance in unsubscribeEvents, or
     * a listener stays attached.
     */
    private void subscribeEvents() {
        subscribe("event_homedestination_resend_order", resendOrderListener);
        subscribe("event_car_sliding_deparutre_near_info", nearDriversListener);
        subscribe("event_deep_link", deepLinkListener);
        subscribe("event_one_conf_change", businessChangeListener);
        subscribe("event_home_reset_click", resetClickListener);
    }

    private void unsubscribeEvents() {
        unsubscribe("event_homedestination_resend_order", resendOrderListener);
        unsubscribe("event_car_sliding_deparutre_near_info", nearDriversListener);
        unsubscribe("event_deep_link", deepLinkListener);
        unsubscribe("event_one_conf_change", businessChangeListener);
        unsubscribe("event_home_reset_click", resetClickListener);
    }

    @Override
    public void click() {
        // The entry is hidden while the suggestion screen is open; onActivityResult shows it
        // again. Type 2 is handled there as an end-address pick.
        mView.setVisibility(View.GONE);
        AddressUtil.redirectToSug(mContext, getHost(),
                2, requestCodeForHost(
                        2), null);
    }

    @Override
    public void onPickupLocation() {
        // Type 1 is handled in onActivityResult as a start-address pick.
        mView.setVisibility(View.GONE);
        AddressUtil.redirectToSug(mContext, getHost(),
                1, requestCodeForHost(
                        1), null);
    }

    @Override
    public void cancel() {
        // do nothing
    }

    @Override
    public void selectGuessDestItem(PoimapRecommendModel.PoimapRecommendToplistItem item) {
        // Copies the recommendation into a fresh Address; the area value is cast to int to serve
        // as the city id.
        Address address = new Address();
        address.displayName = item.displayname;
        address.address = item.address;
        address.latitude = item.lat;
        address.longitude = item.lng;
        address.srcTag = item.srctag;
        address.cotype = item.cotype;
        address.cityId = (int) item.area;
        address.uid = item.poiid;
        address.addressAll = item.addressall;
        selectEndAddress(address);
    }

    /**
     * Shows an error-style toast with duration 0 using the text of the given string resource.
     */
    private void showErrorToast(int id) {
        ToastHandler.ToastInfo toastBuilder = new ToastHandler.ToastInfo();
        toastBuilder.setType(ToastHandler.ToastType.ERROR);
        toastBuilder.setDuration(0);
        toastBuilder.setMessage(ResourcesHelper.getString(mContext, id));
        showToast(toastBuilder);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // The view is made visible again for every result, including cancelled picks and unrelated
        // request codes.
        mView.setVisibility(View.VISIBLE);
        // An end-address pick goes through selectEndAddress, so it can stop at the no-start tip. A
        // start-address pick is stored and goes straight to confirm, without checking for an end
        // address.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                AddressResult addressResult
                        = (AddressResult) intent.getSerializableExtra("ExtraAddressResult");
                if (addressResult != null) {
                    selectEndAddress(addressResult.address);
                }
            }
        } else if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                AddressResult addressResult
                        = (AddressResult) intent.getSerializableExtra("ExtraAddressResult");
                if (addressResult != null) {
                    setStartAddress(addressResult.address);
                    Bundle bundle = new Bundle();
                    forward(GuaranaConfirmFragment.class, bundle);
                }
            }
        }

    }


    /**
     * The end address is stored even when no location is available. In that case the user sees the
     * tip and stays on home.
     */
    private void selectEndAddress(Address address) {
        setEndAddress(address);

        if (!setStartAddressFromLocation()) {
            mView.showNoStartTips();
            return;
        }

        Bundle bundle = new Bundle();
        forward(GuaranaConfirmFragment.class, bundle);
    }


    /**
     * Builds a start address from the last known location with only latitude, longitude and the
     * OneConfStore city id. It returns false, setting nothing, when no location is known.
     */
    private boolean setStartAddressFromLocation() {
        DIDILocation nowLocation = LocationHelper2.getInstance().getLastKnownLocation2(mContext);
        if (nowLocation != null) {
            Address address = new Address();
            address.setLatitude(nowLocation.getLatitude());
            address.setLongitude(nowLocation.getLongitude());
            address.setCityId(OneConfStore.getInstance().getCityId());
            setStartAddress(address);
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null address is only logged; FormStore keeps its previous destination and no tracking
     * event is sent.
     */
    public void setEndAddress(Address address) {
        FormStore formStore = FormStore.getInstance();
        if (address != null) {
            formStore.setToAddress2(address);

            Map<String, Object> data = new HashMap<>();
            data.put("lng", address.getLongitude());
            data.put("lat", address.getLatitude());
            data.put("destination", address.getDisplayName());
            EventTracker.trackEvent("requireDig_destination_filled", "", data);
        } else {
            Logger2.log("setAddress null");
        }
    }

    /**
     * Same pattern as setEndAddress, but it writes the from-address and tracks the departure
     * event.
     */
    public void setStartAddress(Address address) {
        if (address != null) {
            FormStore.getInstance().setFromAddress3(address);
            Map<String, Object> data = new HashMap<>();
            data.put("lng", address.getLongitude());
            data.put("lat", address.getLatitude());
            data.put("departure", address.getDisplayName());
            EventTracker.trackEvent("requireDlg_departure_filled", "", data);
        } else {
            Logger2.log("setAddress null");
        }
    }

    private void updateDestinationHint(boolean businessOpen) {
        // Open gives the normal destination text with the flag true; closed gives the warning text
        // with the flag false.
        mView.setDestinationText(ResourcesHelper.getString(mContext, businessOpen ? R.string.gua_home_end: R.string.gua_home_warning), businessOpen);
    }


    /**
     * Returns true only if the selected id is positive, the switch returns non-null and that
     * business is open. For example, an id of 0 returns false without switching.
     */
    private boolean isBusinessOpenForHome() {
        int businessId = mBusinessContext.getSelectIdInt();
        if (businessId > 0) {
            if (BusinessHelper.switchBusiness("event_change_business_home", businessId) != null) {
                return BusinessHelper.isBusinessOpen(businessId);
            }
        }
        return false;
    }

}
