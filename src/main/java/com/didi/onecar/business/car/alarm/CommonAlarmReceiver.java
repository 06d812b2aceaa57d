/*
 * Receives alarm broadcasts and, for the three position actions only, forwards the Message carried
 * in the "msg" extra to a single static Handler. setHandler must be called before the alarms fire,
 * or their messages are dropped; a later call replaces the handler for every receiver.
 */
package com.didi.onecar.business.car.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.didi.sdk.log.Logger;

public class CommonAlarmReceiver extends BroadcastReceiver {

    public static final String ACTION_POSITION = "car_send_position_action";

    public static final String ACTION_POSITION_40S = "car_send_position_40s";

    public static final String ACTION_POSITION_3S = "car_send_position_3s";

    public static final String ACTION_BOOK_HALF_HOUR = "car_book_half_hour_action";

    public static final String EXTRA_MSG = "msg";

    private static Handler handler = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.d("CommonAlarmReceiver--onReceive--Action intent:" + intent.getAction());
        if (ACTION_POSITION_3S.equals(action) || ACTION_POSITION_40S.equals(action)
                || ACTION_POSITION.equals(action)) {
            Message message = intent.getParcelableExtra(EXTRA_MSG);
            // Forwarding needs both a parcelled message and a registered handler; if either is
            // missing the broadcast is only logged.
            if (message != null && handler != null) {
                handler.sendMessage(message);
            }
        }
    }

    public static void setHandler(Handler paramHandler) {
        handler = paramHandler;
    }
}
