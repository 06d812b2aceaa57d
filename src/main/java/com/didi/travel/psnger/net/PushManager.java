/*
 * Links the order screens to the push channel in both directions. For incoming pushes, each
 * register call ties a listener to one message type with an empty model of the listener's type,
 * and most have an unregister call that drops that type again. Common messages are turned from raw
 * bytes into CommonMessage before reaching a CommonMesssageListener. For outgoing requests, each
 * send call builds a JSON object, encodes it as UTF-8 bytes and sends it under its own request
 * type. A JSONException while building is logged and the request is not sent.
 */
package com.didi.travel.psnger.net;

import android.content.Context;

import com.didi.common.map.model.LatLng;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.model.response.DriverPosition;
import com.didi.travel.psnger.model.response.NearDrivers;
import com.didi.travel.psnger.model.response.NextOrderState;
import com.didi.travel.psnger.model.response.NextPayResult;
import com.didi.travel.psnger.model.response.NextTotalFeeDetail;
import com.didi.travel.psnger.model.response.OrderRealtimePriceCount;
import com.didi.travel.psnger.net.base.BaseObject;
import com.didi.travel.psnger.net.pb.OrderStat;
import com.didi.travel.psnger.net.pb.PushMessageType;
import com.didi.travel.psnger.net.push.BasePushHelper;
import com.didi.travel.psnger.net.push.PushCallBackListener;
import com.didi.travel.psnger.net.push.PushParse;
import com.didi.travel.psnger.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.List;

/**
 * The order's messages over the push channel: it listens for the pushes about the order (status,
 * driver position, near drivers, fare so far, fee detail, payment result, common messages) and
 * sends the passenger's requests (order status, location, near drivers, the order's drivers).
 * Requests go as JSON text.
 */
public class PushManager extends BasePushHelper {

    /**
     * Used both ways, so text is encoded as UTF-8 when sent and decoded as UTF-8 when received.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /* Message types of the pushes received. */
    static final int TYPE_ORDER_STATUS = 0x0060;
    /**
     * Received types count up from 0x0060 by one; the common message and total fee types come from
     * PushMessageType instead.
     */
    static final int TYPE_DRIVER_POSITION = 0x0061;
    static final int TYPE_NEAR_DRIVERS = 0x0062;
    static final int TYPE_DRIVERS_LOCATION = 0x0063;
    static final int TYPE_REALTIME_PRICE = 0x0064;
    static final int TYPE_PAY_RESULT = 0x0065;
    static final int TYPE_COMMON_MESSAGE = PushMessageType.kPushMessageTypeMessageSvrNotification.getValue();
    static final int TYPE_TOTAL_FEE = PushMessageType.kPushMessageTypeOrderTotalCountReq.getValue();

    /* Message types of the requests sent. */
    static final int SEND_ORDER_STATUS = 0x0070;
    /**
     * Request types, one for each send method below: status, location, near drivers and drivers'
     * location.
     */
    static final int SEND_LOCATION = 0x0071;
    static final int SEND_NEAR_DRIVERS = 0x0072;
    static final int SEND_DRIVERS_LOCATION = 0x0073;

    /**
     * Gets the common messages about the order: their type and JSON text.
     */
    public interface CommonMesssageListener {
        /**
         * what is the message's "recommend_type", 0 when that is absent or the text is not JSON;
         * content is the whole text.
         */
        void onMessageReceived(int what, String content);
    }

    /* ---------- pushes received ---------- */

    public static void registerOrderStatusListener(PushCallBackListener<NextOrderState> listener) {
        registerPushReceived(TYPE_ORDER_STATUS, listener, new NextOrderState());
    }

    public static void registerDriverPositionListener(PushCallBackListener<DriverPosition> listener) {
        registerPushReceived(TYPE_DRIVER_POSITION, listener, new DriverPosition());
    }

    public static void unregisterDriverPositionListener() {
        unregisterPushReceived(TYPE_DRIVER_POSITION);
    }

    /**
     * Near drivers and drivers location are two types read into the same NearDrivers model, so one
     * listener class can serve both.
     */
    public static void registerLocationCallNearDrivers(PushCallBackListener<NearDrivers> listener) {
        registerPushReceived(TYPE_NEAR_DRIVERS, listener, new NearDrivers());
    }

    public static void unregisteLocationCallNearDrivers() {
        unregisterPushReceived(TYPE_NEAR_DRIVERS);
    }

    public static void registerDriversLocationMessageListener(PushCallBackListener<NearDrivers> listener) {
        registerPushReceived(TYPE_DRIVERS_LOCATION, listener, new NearDrivers());
    }

    public static void unregisterDriversLocationMessageListener() {
        unregisterPushReceived(TYPE_DRIVERS_LOCATION);
    }

    public static void registerOrderRealtimePriceCountListener(PushCallBackListener<OrderRealtimePriceCount> listener) {
        registerPushReceived(TYPE_REALTIME_PRICE, listener, new OrderRealtimePriceCount());
    }

    public static void unregisterOrderRealtimePriceCountListener() {
        unregisterPushReceived(TYPE_REALTIME_PRICE);
    }

    public static void registerOrderTotalFeeDetailListener(PushCallBackListener<NextTotalFeeDetail> listener) {
        registerPushReceived(TYPE_TOTAL_FEE, listener, new NextTotalFeeDetail());
    }

    public static void unregisterOrderTotalFeeDetailListener() {
        unregisterPushReceived(TYPE_TOTAL_FEE);
    }

    public static void registerPayResultMessageListener(PushCallBackListener<NextPayResult> listener) {
        registerPushReceived(TYPE_PAY_RESULT, listener, new NextPayResult());
    }

    public static void unregisterPayResultMessageListener() {
        unregisterPushReceived(TYPE_PAY_RESULT);
    }

    /**
     * Common messages come as JSON text whose "recommend_type" is their type.
     */
    public static void registerCommonMesssageListener(final CommonMesssageListener listener) {
        // Wraps the caller's listener so it gets a plain type and text instead of the
        // CommonMessage model.
        registerPushReceived(TYPE_COMMON_MESSAGE, new PushCallBackListener<CommonMessage>() {
            @Override
            public void onReceive(CommonMessage message) {
                // A null listener is accepted here and simply never called. A null message, as
                // parseByte gives for null data, is dropped.
                if (listener != null && message != null) {
                    listener.onMessageReceived(message.what, message.content);
                }
            }
        }, new CommonMessage());
    }

    public static void unregisterCommonMesssageListener() {
        unregisterPushReceived(TYPE_COMMON_MESSAGE);
    }

    /**
     * A common message: its type and its text.
     */
    static class CommonMessage extends BaseObject implements PushParse<CommonMessage> {
        int what;
        String content;

        /**
         * Builds and returns a new message from the bytes; the fields of this instance stay unset.
         */
        @Override
        public CommonMessage parseByte(byte[] data) {
            if (data == null) {
                return null;
            }
            CommonMessage message = new CommonMessage();
            message.content = new String(data, UTF_8);
            try {
                // Text that is not JSON keeps what at 0 but is still delivered with its content,
                // so listeners must handle type 0. For example, the text "hello" gives what 0 and
                // content "hello".
                message.what = new JSONObject(message.content).optInt("recommend_type");
            } catch (JSONException e) {
                LogUtil.e("PushManager", "common message not JSON");
            }
            return message;
        }
    }

    /* ---------- requests sent ---------- */

    private static void send(Context context, int type, JSONObject body) {
        // body is never null here, because each caller builds it just before.
        sendPushMessage(type, body.toString().getBytes(UTF_8), context);
    }

    /**
     * Asks for the order's status; the answer comes as an order status push.
     */
    public static void sendOrderStatusMessage(Context context, String oid, String lat, String lng, int timeout,
                                              int socketTime) {
        try {
            JSONObject body = new JSONObject();
            // org.json drops a key whose value is null, so a null oid, lat or lng sends the
            // request without that field rather than with null.
            body.put("oid", oid);
            body.put("lat", lat);
            body.put("lng", lng);
            // timeout and socketTime are sent as given, with no change of unit.
            body.put("timeout", timeout);
            body.put("socket_time", socketTime);
            send(context, SEND_ORDER_STATUS, body);
        } catch (JSONException e) {
            LogUtil.e("PushManager", "order status not sent: " + e);
        }
    }

    /**
     * Tells where the passenger of the order is, and his state (PassengerState).
     */
    public static void sendLocation(Context context, CarOrder order, boolean isDriving, int passengerState) {
        // Without an order there is nothing to report, so nothing is sent.
        if (order == null) {
            return;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("oid", order.oid);
            body.put("product_id", order.productid);
            // The position sent is the order's start address. When the order has none, lat and lng
            // are left out and only oid, product and state go.
            if (order.startAddress != null) {
                body.put("lat", order.startAddress.getLatitude());
                body.put("lng", order.startAddress.getLongitude());
            }
            // The flag goes as 1 or 0, not as a JSON boolean.
            body.put("is_driving", isDriving ? 1 : 0);
            body.put("passenger_state", passengerState);
            send(context, SEND_LOCATION, body);
        } catch (JSONException e) {
            LogUtil.e("PushManager", "location not sent: " + e);
        }
    }

    /**
     * Asks for the drivers near the point; they come as a near drivers push.
     */
    public static void sendLocationCallNearDrivers(Context context, int channel, double lat, double lng,
                                                   String mapType, int carLevelType, String extraPassengerDriver,
                                                   OrderStat orderStage) {
        try {
            JSONObject body = new JSONObject();
            body.put("channel", channel);
            // A NaN or infinite coordinate makes put throw JSONException, so the request is logged
            // and not sent; values such as 39.9 and 116.3 pass as they are.
            body.put("lat", lat);
            body.put("lng", lng);
            body.put("map_type", mapType);
            body.put("car_level_type", carLevelType);
            body.put("extra_passenger_driver", extraPassengerDriver);
            // Without a stage, 0 is sent as the order stat.
            body.put("order_stat", orderStage != null ? orderStage.getValue() : 0);
            send(context, SEND_NEAR_DRIVERS, body);
        } catch (JSONException e) {
            LogUtil.e("PushManager", "near drivers not asked: " + e);
        }
    }

    /**
     * Asks where the order's drivers are; they come as a drivers location push.
     */
    public static void sendMsgCallDriverLocation(Context context, int bizType, double lat, double lng,
                                                 OrderStat orderStage, String mapType, List<Long> driverIds,
                                                 List<LatLng> etaPoints) {
        try {
            JSONObject body = new JSONObject();
            body.put("biz_type", bizType);
            body.put("lat", lat);
            body.put("lng", lng);
            body.put("order_stat", orderStage != null ? orderStage.getValue() : 0);
            body.put("map_type", mapType);
            // A null id list still sends an empty "driver_ids" array, and a null point list
            // likewise sends an empty "eta_points".
            JSONArray ids = new JSONArray();
            if (driverIds != null) {
                for (Long id : driverIds) {
                    ids.put(id);
                }
            }
            body.put("driver_ids", ids);
            JSONArray points = new JSONArray();
            if (etaPoints != null) {
                for (LatLng point : etaPoints) {
                    // Each point goes as a two-number array, latitude first: a point at 39.9,
                    // 116.3 becomes [39.9,116.3].
                    points.put(new JSONArray().put(point.latitude).put(point.longitude));
                }
            }
            body.put("eta_points", points);
            send(context, SEND_DRIVERS_LOCATION, body);
        } catch (JSONException e) {
            LogUtil.e("PushManager", "drivers location not asked: " + e);
        }
    }
}
