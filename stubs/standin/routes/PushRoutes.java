package standin.routes;

import com.didi.sdk.push.tencent.IPushCallback;
import com.didi.sdk.push.tencent.MsgType;
import com.didi.sdk.push.tencent.PushMsg;
import com.didi.travel.psnger.net.pb.Coordinate;
import com.didi.travel.psnger.net.pb.DriverLocationInfo;
import com.didi.travel.psnger.net.pb.GulfstreamPassengerDriverLocReq;
import com.didi.travel.psnger.net.pb.OrderStat;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okio.ByteString;
import standin.Reply;
import standin.Router;
import standin.Routes;

/**
 * Stand-in endpoints of the push server: the passenger's push registration
 * (/passenger/addpush) and the connection of the push library's stand-in
 * (com.didi.sdk.push.tencent.ShadowPush): /push/connect, and /push/request, which takes a request
 * record (IPushCallback.Message: type, sequence id, a JSON body as PushManager sends it) and
 * answers with a push record (type kMsgTypeAppPushMessageReq, a PushMsg body), or with nothing.
 * The order's drivers (0x73) are the driver of the passenger's running order: he starts 1 km from
 * the pick-up, on the side away from the destination, drives there in ten position requests, waits
 * two more, then starts the trip (the order's substatus 4006; or the app asks with OnTrip) and drives
 * to the destination in ten more. The near drivers (0x72) are the cars /car/nearDrivers finds.
 */
@ServiceProvider(Routes.class)
public class PushRoutes implements Routes {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final int NEAR_DRIVERS = 0x62;
    private static final int DRIVERS_LOCATION = 0x63;
    private static final int ASK_NEAR_DRIVERS = 0x72;
    private static final int ASK_DRIVERS_LOCATION = 0x73;
    private static final double APPROACH_M = 1000;
    private static final int LEG_STEPS = 10;
    /** The driving time of one step, for the positions' times (seconds). */
    private static final int STEP_S = 3;

    /** Per order: the position requests while driving to the pick-up and while on the trip. */
    private static final Map<String, int[]> STEPS = new ConcurrentHashMap<String, int[]>();

    @Override
    public void addTo(Router router) {
        router.add("/passenger/addpush", call -> {
            JsonObject answer = new JsonObject();
            boolean signedIn = !isEmpty(call.param("token"));
            answer.addProperty("errno", signedIn ? 0 : 101);
            answer.addProperty("errmsg", signedIn ? "" : "not signed in");
            return Reply.json(answer.toString());
        });
        router.add("/push/connect", call -> isEmpty(call.param("token"))
                ? Reply.error(401, "no ticket") : Reply.text("connected"));
        router.add("/push/request", call -> {
            IPushCallback.Message request = IPushCallback.Message.fromBytes(call.bytes());
            JsonObject asked = json(new String(request.body, UTF_8));
            boolean located = asked.has("lat") && asked.has("lng");
            GulfstreamPassengerDriverLocReq drivers = null;
            int type = 0;
            if (located && request.msgType == ASK_DRIVERS_LOCATION) {
                drivers = driverOfOrder(call.param("token"), asked);
                type = DRIVERS_LOCATION;
            } else if (located && request.msgType == ASK_NEAR_DRIVERS) {
                drivers = nearDrivers(asked.get("lat").getAsDouble(), asked.get("lng").getAsDouble());
                type = NEAR_DRIVERS;
            }
            if (drivers == null) {
                return Reply.bytes(new byte[0], "application/octet-stream");
            }
            IPushCallback.Message push = new IPushCallback.Message();
            push.msgType = MsgType.kMsgTypeAppPushMessageReq.getValue();
            push.seqId = request.seqId;
            push.body = new PushMsg.Builder().type(type).payload(ByteString.of(drivers.toByteArray())).build().toByteArray();
            return Reply.bytes(push.toBytes(), "application/octet-stream");
        });
    }

    /** Where the driver of the passenger's newest running order is now; null for no such order. */
    private static GulfstreamPassengerDriverLocReq driverOfOrder(String token, JsonObject asked) {
        OrderBaseRoutes.Order order = null;
        for (OrderBaseRoutes.Order made : OrderBaseRoutes.ordersOf(token)) {
            if (made.status == OrderBaseRoutes.ON_TRIP) {
                order = made;
            }
        }
        if (order == null) {
            return null;
        }
        double[] pickUp = point(order.fromLat, order.fromLng);
        double[] destination = point(order.toLat, order.toLng);
        if (destination[0] == 0 && destination[1] == 0) {
            destination = pickUp;
        }
        boolean onTrip = order.substatus == 4006
                || asked.has("order_stat") && asked.get("order_stat").getAsInt() == OrderStat.OnTrip.getValue();
        int[] steps = STEPS.computeIfAbsent(order.oid, oid -> new int[2]);
        int step;
        int time;
        synchronized (steps) {
            step = ++steps[onTrip ? 1 : 0];
            time = (int) order.createTime + STEP_S * (steps[0] + steps[1]);
        }
        if (!onTrip && step > LEG_STEPS + 2) {
            // the driver waited two requests at the pick-up: the passenger is in and the trip on
            order.substatus = 4006;
        }
        double[] from = onTrip ? pickUp : awayFrom(pickUp, destination);
        double[] to = onTrip ? destination : pickUp;
        double done = Math.min(1, step / (double) LEG_STEPS);
        double lat = from[0] + (to[0] - from[0]) * done;
        double lng = from[1] + (to[1] - from[1]) * done;
        JsonArray ids = asked.getAsJsonArray("driver_ids");
        long driverId = ids != null && ids.size() > 0 ? ids.get(0).getAsLong() : 0;
        int left = (int) metres(lat, lng, to[0], to[1]);
        return drivers(Collections.singletonList(driver(driverId, lat, lng, bearing(from, to), time)), left,
                onTrip ? OrderStat.OnTrip : OrderStat.WaitPick);
    }

    /** The cars /car/nearDrivers finds near the point. */
    private static GulfstreamPassengerDriverLocReq nearDrivers(double lat, double lng) {
        List<DriverLocationInfo> cars = new ArrayList<DriverLocationInfo>();
        double[][] near = GuaranaRoutes.nearCars(lat, lng);
        for (int i = 0; i < near.length; i++) {
            cars.add(driver(i + 1, near[i][0], near[i][1], near[i][2], (int) (System.currentTimeMillis() / 1000)));
        }
        return drivers(cars, near.length == 0 ? 0 : GuaranaRoutes.nearestCarMetres(), OrderStat.HomePage);
    }

    private static DriverLocationInfo driver(long id, double lat, double lng, double angle, int time) {
        return new DriverLocationInfo(id, Collections.singletonList(new Coordinate(lng, lat, angle, time)), null, null);
    }

    /** The drivers, the ETA at 30 km/h in whole minutes (at least one) of the metres left. */
    private static GulfstreamPassengerDriverLocReq drivers(List<DriverLocationInfo> loc, int metresLeft, OrderStat stage) {
        int eta = Math.max(1, (int) Math.ceil(metresLeft / 500.0));
        return new GulfstreamPassengerDriverLocReq(loc, eta, eta + " min", metresLeft, 0, stage, 0);
    }

    /** The point APPROACH_M from the pick-up, on the side away from the destination (north of it without one). */
    private static double[] awayFrom(double[] pickUp, double[] destination) {
        double cos = Math.cos(Math.toRadians(pickUp[0]));
        double north = (pickUp[0] - destination[0]) * 110540;
        double east = (pickUp[1] - destination[1]) * 111320 * cos;
        double length = Math.hypot(north, east);
        if (length == 0) {
            north = 1;
            east = 0;
            length = 1;
        }
        return new double[]{pickUp[0] + north / length * APPROACH_M / 110540,
                pickUp[1] + east / length * APPROACH_M / (111320 * cos)};
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double north = (lat2 - lat1) * 110540;
        double east = (lng2 - lng1) * 111320 * Math.cos(Math.toRadians(lat1));
        return Math.hypot(north, east);
    }

    /** The heading from one point to another, in degrees from north. */
    private static double bearing(double[] from, double[] to) {
        double north = to[0] - from[0];
        double east = (to[1] - from[1]) * Math.cos(Math.toRadians(from[0]));
        return (Math.toDegrees(Math.atan2(east, north)) + 360) % 360;
    }

    private static double[] point(String lat, String lng) {
        try {
            return new double[]{Double.parseDouble(lat), Double.parseDouble(lng)};
        } catch (RuntimeException none) {
            return new double[]{0, 0};
        }
    }

    /** The JSON object of a request's body; an empty one for any other body. */
    private static JsonObject json(String body) {
        try {
            JsonElement json = JsonParser.parseString(body);
            return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException notJson) {
            return new JsonObject();
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
