/*
 * Drives the passenger field of a form: a click on the view is tracked, then the select-passenger
 * screen is started for a result. The extras for that screen come from the subclass. An OK result
 * carrying a "passenger_contact" item puts its name, or failing that its phone, on the view and
 * calls the onPassengerSelected hook. The item is then stored in FormStore under
 * "store_key_passenger" and PASSENGER_SUCCESS_EVENT is published. While the presenter is on the
 * home page it listens for the transfer-to-entrance event and clears the shown passenger when it
 * arrives.
 */
package com.didi.onecar.component.passenger.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.passenger.SelectPassengerActivity;
import com.didi.onecar.component.passenger.view.PassengerView;
import com.didi.onecar.component.passenger.model.PassengerContactItem;
import com.didi.onecar.data.home.FormStore;
import com.didi.onecar.util.EventTracker;

/**
 * To handle related interactive logic of passenger selection
 * <p>Subclasses have to implement function of #getPassengerExtras()</p>
 */
public abstract class BasePassengerPresenter extends IPresenter<PassengerView>
        implements PassengerView.PassengerFormClickListener {
    /**
     * Ties the launch in startSelectActivity to the check in onActivityResult; results carrying
     * any other request code are ignored here.
     */
    public static final int REQUEST_CODE = 12;
    /**
     * Published only after the chosen passenger has been written to FormStore, so listeners can
     * read it from there.
     */
    public static final String PASSENGER_SUCCESS_EVENT = "abs_passenger_success";
    public static final String MULTI_SELECT_PHONE_NOTIFY = "multi_select_phone_notify";

    /**
     * One instance is passed to both subscribe and unsubscribe, so unsubscribe names exactly the
     * listener that subscribe registered.
     */
    private EventBus2.EventListener2<EventBus2.Event> homeEventListener = new EventBus2.EventListener2() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void onEvent(String eventName, Object objValue) {
            handleEvent(eventName, (EventBus2.Event) objValue);
        }

        public void handleEvent(String eventName, EventBus2.Event event) {
            // Only the transfer-to-entrance event acts. A null text asks the view to reset, and
            // PassengerFormView then shows its default prompt.
            if ("event_home_transfer_to_entrance".equals(eventName)) {
                // clear passenger info.
                mView.setPassengerInfo(null);
            }
        }
    };

    public BasePassengerPresenter(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onFormClick() {
        // The click is reported before the select screen is started.
        reportModifyClick();
        startSelectActivity();
    }

    /**
     * Start select passenger activity.
     */
    protected void startSelectActivity() {
        Intent intent = new Intent(mContext, SelectPassengerActivity.class);
        // The subclass may return null, and then the intent carries no extras.
        Bundle extras = getPassengerExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }
        // With CLEAR_TOP plus SINGLE_TOP, a SelectPassengerActivity already in the task is reused
        // rather than a second copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, REQUEST_CODE);
    }

    protected abstract Bundle getPassengerExtras();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions must hold, so a cancelled result or another request leaves the view, the
        // store and the event bus untouched.
        if (resultCode == Activity.RESULT_OK && REQUEST_CODE == requestCode) {
            if (data != null) {
                PassengerContactItem temp = data.getParcelableExtra("passenger_contact");
                if (temp != null) {
                    // The name is shown first and the phone is the fallback. If both are empty the view
                    // keeps its text, but the selection is still stored and published.
                    if (!TextUtils.isEmpty(temp.name)) {
                        mView.setPassengerInfo(temp.name);
                    } else if (!TextUtils.isEmpty(temp.phone)) {
                        // fallback
                        mView.setPassengerInfo(temp.phone);
                    }
                    // callback
                    onPassengerSelected(temp);
                    // save result
                    FormStore.getInstance().putParam("store_key_passenger", temp);
                    // Comes after the store write, so the value is already in place when listeners
                    // hear the event.
                    doPublish(PASSENGER_SUCCESS_EVENT);
                }
            }
        }
    }

    /**
     * Callback on passenger selected.
     *
     * @param passenger Selected passenger. Not null.
     */
    protected void onPassengerSelected(PassengerContactItem passenger) {
    }

    /**
     * Declared final, so subclasses cannot change the tracked event name.
     */
    protected final void reportModifyClick() {
        EventTracker.trackEvent("requireDlg_modifyPassenger_ck");
    }

    @Override
    protected void onAdd(Bundle bundle) {
        super.onAdd(bundle);
        // Subscription follows the home lifecycle: it is added on onAdd and onBackHome and removed
        // on onRemove and onLeaveHome. The event is therefore handled only while on home.
        subscribeHomeEvents();
    }

    @Override
    protected void onRemove() {
        super.onRemove();
        unsubscribeHomeEvents();
    }

    @Override
    protected void onBackHome(Bundle bundle) {
        super.onBackHome(bundle);
        subscribeHomeEvents();
    }

    @Override
    protected void onLeaveHome() {
        super.onLeaveHome();
        unsubscribeHomeEvents();
    }

    private void subscribeHomeEvents() {
        subscribe("event_home_transfer_to_entrance", homeEventListener);
    }

    private void unsubscribeHomeEvents() {
        unsubscribe("event_home_transfer_to_entrance", homeEventListener);
    }
}
