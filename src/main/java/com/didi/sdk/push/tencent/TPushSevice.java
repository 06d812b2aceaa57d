/*
 * Background service that starts or stops push from an "action" intent extra. ACTION_CONN starts
 * push only when the user is logged in and not yet connected, first initializing TPushConnImp with
 * the application context and then calling the push component's startPush. ACTION_STOP is refused
 * while the main activity runs; otherwise it stops push and the service. Every path returns
 * START_NOT_STICKY, so the system does not restart the service with a null intent after killing
 * it.
 */
package com.didi.sdk.push.tencent;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.didi.one.login.LoginFacade;
import com.didi.sdk.app.ActivityLifecycleManager;
import com.didi.sdk.component.protocol.IPushComponent;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.share.spi.TheOneComponentManager;
import com.didichuxing.omega.sdk.Omega;

public class TPushSevice extends Service {

    private static final String TAG   = "tpush-debug";
    private Logger              logger = LoggerFactory.getLogger("TPushSevice");

    @Override
    public void onCreate() {
        super.onCreate();
        logger.infoEvent(TAG, TAG, "TPushSevice onCreate");
        Omega.trackCounter("push_sevice_create");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // A null intent carries no command, so nothing is done.
        if (null == intent) {
            return Service.START_NOT_STICKY;
        }
        // A missing extra reads as 0, which matches no case and falls through to the final return.
        int action = intent.getIntExtra("action", 0);
        logger.infoEvent(TAG, TAG, "TPushSevice onStartCommand action: " + action);

        IPushComponent iPushComponent = TheOneComponentManager.getInstance()
            .getComponent(IPushComponent.class);

        switch (action) {
            case TPushConstants.ACTION_CONN:
                if (!LoginFacade.isLoginNow()) {
                    logger.infoEvent(TAG, TAG, "TPushSevice onStartCommand not login");
                    return START_NOT_STICKY;
                }
                Omega.trackCounter("push_sevice_command_start");
                if (TPushConnImp.getInstance().isConnected()) {
                    logger.infoEvent(TAG, TAG, "TPushSevice onStartCommand is connected");
                    return START_NOT_STICKY;
                }
                // init must come before startPush so TPushConnImp has a context when the
                // connection is built.
                TPushConnImp.getInstance().init(getApplicationContext());
                iPushComponent.startPush();
                break;
            case TPushConstants.ACTION_STOP:
                Omega.trackCounter("push_sevice_command_stop");

                // Push is left running while the main activity is alive, so a stop request is
                // ignored then.
                if (ActivityLifecycleManager.getInstance().isMainActivityRunning()) {
                    logger.infoEvent(TAG, TAG, "TPushSevice onStartCommand ACTION_STOP cannot stop, because mainactivity is running");
                    return START_NOT_STICKY;
                }
                logger.infoEvent(TAG, TAG, "TPushSevice onStartCommand ACTION_STOP stop");
                iPushComponent.stopPush();
                stopSelf();
                break;
        }
        return Service.START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
