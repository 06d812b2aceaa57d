/*
 * Hooks the host activity's lifecycle: on create it records the activity in a static field and
 * hands the application context to the shared global context. On destroy it clears that field,
 * resets the form and pay-channel stores, cancels notifications and broadcasts a stop-service
 * event, so getActivity returns null from then until the next create.
 */
package com.garmetro.guarana.delegate;

import android.app.Activity;
import android.content.Context;

import com.didi.onecar.base.GlobalContext;
import com.didi.onecar.business.car.support.PayChannelStore;
import com.didi.onecar.util.NotificationHelper;
import com.didi.onecar.data.home.FormStore;
import com.didi.sdk.app.delegate.ActivityDelegate;
import com.didi.travel.psnger.event.DiDiEventManager;
import com.didi.travel.psnger.model.event.DiDiDefaultEvent;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(alias = "guarana", value = ActivityDelegate.class)
public class GuaActivityDelegate extends ActivityDelegate {

    private static final String TAG = GuaActivityDelegate.class.getSimpleName();

    private Context context;

    /**
     * Static, so getActivity works without an instance; it holds only the most recently created
     * activity.
     */
    private static Activity activity;

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        GuaActivityDelegate.activity = activity;
        context = activity.getApplicationContext();

        GlobalContext.setContext(this.context);

    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        GuaActivityDelegate.activity = null;
        FormStore.getInstance().reset();
        PayChannelStore.getInstance().reset();

        NotificationHelper.cancelNotification(activity);

        DiDiEventManager.getIntance().sendDiDiEvent("didi_event_stop_service", new DiDiDefaultEvent());
    }

    public static Activity getActivity() {
        return activity;
    }

}
