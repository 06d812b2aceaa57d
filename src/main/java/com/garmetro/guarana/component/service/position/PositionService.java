/*
 * A started service that sends the passenger's location for the current order on a schedule. It
 * first sends every 3 seconds for 200 sends and then every 40 seconds for 22 sends, and then stops
 * itself. Timing comes from a repeating alarm whose intent carries a Message. The alarm receiver
 * hands that Message to this service's handler, which sends the position and, once the count runs
 * out, swaps the alarm for the next phase.
 */
package com.garmetro.guarana.component.service.position;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.didi.onecar.business.car.alarm.AlarmScheduler;
import com.didi.onecar.business.car.alarm.CommonAlarmReceiver;
import com.didi.onecar.util.Logger2;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.net.PushManager;
import com.didi.travel.psnger.net.pb.PassengerState;
import com.garmetro.guarana.biz.CarOrderHelper;

public class PositionService extends Service {

    /**
     * Static flag that is true from the start command until the 40-second phase ends.
     */
    public static boolean sIsRunning = false;
    private static final int MSG_3S_SEND = 1;
    private static final int MSG_40S_SEND = 2;
    public static final String KEY_ORDER_ID = "oid";
    public static final String KEY_BUSINESS_ID = "business";
    /**
     * 为 true 时按已支付状态推送位置
     **/
    private boolean isBusiness = false;

    /**
     * 剩余的3秒推sendLocation次数
     */
    private int remaining3sSends;

    /**
     * 剩余的40秒推sendLocation次数
     */
    private int remaining40sSends;
    private CarOrder order;
    private String orderId;
    private Context context;
    private Intent commonAlarmIntent;

    /**
     * Built with the default constructor, so it runs on the looper of the thread that creates the
     * service.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_3S_SEND:
                    do3SPositionSend();
                    break;

                case MSG_40S_SEND:
                    do40SPositionSend();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sIsRunning = true;
        // 200 sends every 3 s is about 600 s, or ten minutes; 22 sends every 40 s adds about 880
        // s.
        remaining3sSends = 20 * 10;
        remaining40sSends = 22;
        context = this;

        if (intent != null) {
            orderId = intent.getStringExtra(KEY_ORDER_ID);
            isBusiness = intent.getBooleanExtra(KEY_BUSINESS_ID, false);
        }

        // The order is read once per start command; if it is null, no location is sent until the
        // service is started again.
        order = CarOrderHelper.getOrder();
        // A repeated start cancels the running alarm, so phases do not stack, and the 3-second
        // phase restarts with fresh counts.
        if (commonAlarmIntent != null) {
            AlarmScheduler.cancelAlarm(commonAlarmIntent);
        }
        scheduleAlarm("car_send_position_3s", MSG_3S_SEND, 3 * 1000);

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The receiver gets the handler through a static setter, and the Message travels inside the
     * intent. The intent is kept so the next phase change or the final stop can cancel this alarm.
     */
    private void scheduleAlarm(String actionType, int msgType, int intervalMillis) {
        Handler handler = this.handler;
        Message msg = handler.obtainMessage(msgType);
        Intent intervalIntent = new Intent(this, CommonAlarmReceiver.class);
        intervalIntent.setAction(actionType);
        intervalIntent.putExtra("msg", msg);
        CommonAlarmReceiver.setHandler(handler);
        AlarmScheduler.startRepeatingAlarm(intervalIntent, intervalMillis);
        commonAlarmIntent = intervalIntent;
    }

    protected void do3SPositionSend() {
        if (remaining3sSends > 0) {
            remaining3sSends--;
            doPositionSend(orderId, isBusiness);
        } else {
            if (commonAlarmIntent != null) {
                AlarmScheduler.cancelAlarm(commonAlarmIntent);
            }
            scheduleAlarm("car_send_position_40s", MSG_40S_SEND, 40 * 1000);
        }
    }

    protected void do40SPositionSend() {
        if (remaining40sSends > 0) {
            remaining40sSends--;
            doPositionSend(orderId, isBusiness);
        } else {
            if (commonAlarmIntent != null) {
                AlarmScheduler.cancelAlarm(commonAlarmIntent);
            }
            // Cancels the alarm before stopSelf, so no further ticks reach the handler after the
            // service ends.
            sIsRunning = false;
            stopSelf();
        }
    }

    public void doPositionSend(String orderId, boolean isBusiness) {
        Logger2.log("doPositionSend oid: " + orderId + " isCarSend: " + isBusiness);
        if (order != null) {
            // When true, the location is sent with the paid-off passenger state; otherwise it is
            // sent with state 0.
            if (isBusiness) {
                PushManager.sendLocation(context, this.order, false, PassengerState.PassengerStateHasPaidOff.getValue());
            } else {
                PushManager.sendLocation(context, this.order, false, 0);
            }
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
