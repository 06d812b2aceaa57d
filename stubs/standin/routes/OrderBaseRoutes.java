package standin.routes;

import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import standin.Call;
import standin.Reply;
import standin.Router;
import standin.Routes;

/**
 * Stand-in endpoints: the order requests of the business host (estimate,
 * create, status, detail, cancel before and after a driver took the order, tips) and the
 * operation activities of the resources host. Orders live in memory. Dispatch is not rebuilt:
 * an order gets a fixed stand-in driver at the status request that setDispatchAfter names (the
 * 2nd by default); endTrip ends its trip. The server's risk decisions (prepay, CPF check) refuse
 * the next order only when refuseNextOrder says so.
 */
@ServiceProvider(Routes.class)
public class OrderBaseRoutes implements Routes {

    /** Order status: no driver yet, a driver is on the way or driving, ended, cancelled. */
    static final int WAITING = 7;
    static final int ON_TRIP = 4;
    static final int ENDED = 5;
    static final int CANCELLED = 6;

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private static final Map<String, Order> ORDERS = new ConcurrentHashMap<String, Order>();

    /** The fare (fee_amount) each passenger's last estimate gave. */
    private static final Map<String, Double> ESTIMATED = new ConcurrentHashMap<String, Double>();

    private static volatile int dispatchAfter = 2;

    private static volatile int nextRefusal;

    /** An order of the stand-in: where from and to, its state and how often it was polled. */
    static final class Order {
        final String oid;
        /** The passenger who made it (whichever ticket he signs in with). */
        final String passenger;
        final int businessId;
        /** The car type (require_level) it was sent with. */
        final String carLevel;
        final String fromLat, fromLng, toLat, toLng, fromName, toName;
        final long createTime = System.currentTimeMillis() / 1000;
        /** The fare the estimate gave for its way. */
        final double fare;
        volatile int status = WAITING;
        volatile int substatus = 7001;
        final AtomicInteger polls = new AtomicInteger();

        Order(String oid, Call call) {
            this.oid = oid;
            this.passenger = LoginRoutes.passengerOf(call.param("token"));
            this.businessId = parseInt(call.param("business_id"));
            this.carLevel = nonNull(call.param("require_level"));
            this.fromLat = nonNull(call.param("flat"));
            this.fromLng = nonNull(call.param("flng"));
            this.toLat = nonNull(call.param("tlat"));
            this.toLng = nonNull(call.param("tlng"));
            this.fromName = nonNull(call.param("fromName"));
            this.toName = nonNull(call.param("toName"));
            this.fare = fare(fromLat, fromLng, toLat, toLng);
        }

        boolean hasDriver() {
            return status == ON_TRIP || status == ENDED;
        }
    }

    /**
     * The status request at which a waiting order gets its driver (1 the first).
     */
    public static void setDispatchAfter(int requests) {
        dispatchAfter = Math.max(1, requests);
    }

    /**
     * The server's own risk decision about the next order sent, which no request tells: 1049 the
     * trip is paid in advance first (charge_price the fare his last estimate gave, which the pick-up
     * point he confirmed since does not change), 20011 the passenger's CPF is checked
     * first; 0 none (the default). The order is refused with it, and the one after goes.
     */
    public static void refuseNextOrder(int errno) {
        nextRefusal = errno;
    }

    /**
     * Ends the trip of the order (the driver ended it); false for an order without a driver.
     */
    public static boolean endTrip(String oid) {
        Order order = oid != null ? ORDERS.get(oid) : null;
        if (order == null || order.status != ON_TRIP) {
            return false;
        }
        order.status = ENDED;
        order.substatus = 5001;
        return true;
    }

    /**
     * The order's status now (WAITING 7, ON_TRIP 4, ENDED 5, CANCELLED 6), -1 for none.
     */
    public static int statusOf(String oid) {
        Order order = oid != null ? ORDERS.get(oid) : null;
        return order != null ? order.status : -1;
    }

    /**
     * The order of that id, null for none.
     */
    static Order orderOf(String oid) {
        return oid != null ? ORDERS.get(oid) : null;
    }

    /**
     * The orders the passenger of that ticket made, oldest first.
     */
    static List<Order> ordersOf(String token) {
        List<Order> orders = new ArrayList<Order>();
        for (Order order : ORDERS.values()) {
            if (token != null && LoginRoutes.passengerOf(token).equals(order.passenger)) {
                orders.add(order);
            }
        }
        orders.sort((a, b) -> a.oid.length() != b.oid.length() ? a.oid.length() - b.oid.length() : a.oid.compareTo(b.oid));
        return orders;
    }

    @Override
    public void addTo(Router router) {
        router.add("/order/estimate", call -> Reply.json(estimate(call).toString()));
        router.add("/order/create", call -> {
            if (isEmpty(call.param("token"))) {
                return Reply.json(error(101, "not signed in").toString());
            }
            int refusal = nextRefusal;
            nextRefusal = 0;
            if (refusal != 0) {
                JsonObject answer = error(refusal, refusal == 1049 ? "Pay the trip in advance" : "Confirm your CPF to ride");
                if (refusal == 1049) {
                    Double fee = ESTIMATED.get(LoginRoutes.passengerOf(call.param("token")));
                    if (fee == null) {
                        fee = fare(call.param("flat"), call.param("flng"), call.param("tlat"), call.param("tlng"));
                    }
                    answer.addProperty("charge_price", String.format(java.util.Locale.US, "%.2f", fee));
                }
                return Reply.json(answer.toString());
            }
            Order order = new Order("standin-" + NEXT_ID.getAndIncrement(), call);
            ORDERS.put(order.oid, order);
            JsonObject answer = ok();
            answer.addProperty("oid", order.oid);
            answer.addProperty("status", order.status);
            answer.addProperty("substatus", order.substatus);
            answer.addProperty("create_time", order.createTime * 1000);
            return Reply.json(answer.toString());
        });
        router.add("/order/status", call -> {
            Order order = ORDERS.get(nonNull(call.param("oid")));
            if (order == null) {
                return Reply.json(error(404, "no such order").toString());
            }
            if (order.status == WAITING && order.polls.incrementAndGet() >= dispatchAfter) {
                order.status = ON_TRIP;
                order.substatus = 4001;
            }
            JsonObject answer = ok();
            // the status request tells 0 while no driver took the order, then the order's status
            answer.addProperty("status", order.status == WAITING ? 0 : order.status);
            answer.addProperty("sub_status", order.substatus);
            answer.addProperty("time_out", 0);
            if (order.hasDriver()) {
                answer.add("driver_info", driver());
            }
            return Reply.json(answer.toString());
        });
        router.add("/order/detail", call -> {
            Order order = ORDERS.get(nonNull(call.param("oid")));
            if (order == null) {
                return Reply.json(error(404, "no such order").toString());
            }
            JsonObject answer = ok();
            answer.add("order", orderJson(order));
            if (order.hasDriver()) {
                answer.add("driver", driver());
            }
            return Reply.json(answer.toString());
        });
        router.add("/order/cancel", call -> {
            Order order = ORDERS.get(nonNull(call.param("oid")));
            if (order == null) {
                return Reply.json(error(404, "no such order").toString());
            }
            if (order.status != WAITING) {
                return Reply.json(error(1010, "a driver took the order").toString());
            }
            order.status = CANCELLED;
            order.substatus = 6001;
            return Reply.json(ok().toString());
        });
        router.add("/order/cancelTrip", call -> {
            Order order = ORDERS.get(nonNull(call.param("oid")));
            if (order == null) {
                return Reply.json(error(404, "no such order").toString());
            }
            if (order.status != ON_TRIP) {
                return Reply.json(error(1011, "no trip to cancel").toString());
            }
            order.status = CANCELLED;
            order.substatus = 6002;
            JsonObject data = new JsonObject();
            data.addProperty("cancel_type", 0);
            data.addProperty("pay_type", 0);
            data.addProperty("first_free", 1);
            data.addProperty("show_title", "Trip cancelled");
            JsonObject answer = ok();
            answer.add("data", data);
            return Reply.json(answer.toString());
        });
        router.add("/order/prePayTips", call -> {
            Order order = ORDERS.get(nonNull(call.param("oid")));
            if (order == null) {
                return Reply.json(error(404, "no such order").toString());
            }
            JsonObject data = new JsonObject();
            data.addProperty("oid", order.oid);
            data.addProperty("fee", nonNull(call.param("fee")));
            JsonObject answer = ok();
            answer.add("data", data);
            return Reply.json(answer.toString());
        });
        // the operation activities (banners) of the pages: none are published here
        router.add("/resapi/activity/getMulti", call -> {
            JsonObject answer = ok();
            answer.add("data", new JsonObject());
            return Reply.json(answer.toString());
        });
    }

    /**
     * Each car type asked (bcc_info, else the business's car_level) at the fare of the straight
     * distance: 5.00 plus 2.00 a km, with its pay ways and what its detail page and the send read.
     */
    private static JsonObject estimate(Call call) {
        double fee = fare(call.param("flat"), call.param("flng"), call.param("tlat"), call.param("tlng"));
        if (call.param("token") != null) {
            ESTIMATED.put(LoginRoutes.passengerOf(call.param("token")), Math.round(fee * 100) / 100.0);
        }
        JsonArray asked = new JsonArray();
        try {
            asked = JsonParser.parseString(call.param("bcc_info")).getAsJsonArray();
        } catch (RuntimeException none) {
            // no product list: the business's own car type
        }
        if (asked.size() == 0) {
            JsonObject one = new JsonObject();
            one.addProperty("business_id", parseInt(call.param("business_id")));
            one.addProperty("require_level", parseInt(call.param("car_level")));
            one.addProperty("is_default", 1);
            asked.add(one);
        }
        JsonArray items = new JsonArray();
        for (int i = 0; i < asked.size(); i++) {
            JsonObject product = asked.get(i).getAsJsonObject();
            String id = "standin-estimate-" + product.get("business_id").getAsInt() + "-"
                    + product.get("require_level").getAsInt() + "-" + Math.round(fee * 100);
            JsonObject detail = new JsonObject();
            detail.addProperty("departure_time", nonNull(call.param("departure_time")));
            detail.addProperty("lang", nonNull(call.param("lang")));
            detail.addProperty("price_token", id);
            JsonObject plugin = new JsonObject();
            plugin.addProperty("type", 0);
            plugin.addProperty("show_h5", "");
            plugin.addProperty("confirm_h5", "");
            JsonObject item = new JsonObject();
            item.addProperty("estimate_id", id);
            item.addProperty("fee_amount", Math.round(fee * 100) / 100.0);
            item.addProperty("fee_msg", String.format(java.util.Locale.US, "R$ %.2f", fee));
            item.add("business_id", product.get("business_id"));
            item.add("require_level", product.get("require_level"));
            item.add("is_default", product.get("is_default"));
            item.addProperty("data_for_detailpage", detail.toString());
            item.add("plugin_page_info", plugin);
            item.add("user_pay_info", payWays(call.param("payments_type")));
            items.add(item);
        }
        JsonObject result = new JsonObject();
        result.addProperty("estimate_trace_id", "standin-trace");
        result.add("estimate_data", items);
        JsonObject answer = ok();
        answer.add("data", result);
        return answer;
    }

    /**
     * The pay ways a ride takes, in the car (cash, 1024) and in the app (a credit card, 256),
     * those the passenger chose (the asked payments_type) selected.
     */
    private static JsonArray payWays(String chosen) {
        JsonArray ways = new JsonArray();
        Object[][] all = {{1024, "Cash", 1}, {256, "Credit card", 0}};
        for (Object[] way : all) {
            JsonObject item = new JsonObject();
            item.addProperty("tag", (Integer) way[0]);
            item.addProperty("label", (String) way[1]);
            item.addProperty("is_offline", (Integer) way[2]);
            item.addProperty("is_selected", java.util.Arrays.asList(nonNull(chosen).split(",")).contains(String.valueOf(way[0])) ? 1 : 0);
            ways.add(item);
        }
        return ways;
    }

    private static JsonObject orderJson(Order order) {
        JsonObject json = new JsonObject();
        json.addProperty("oid", order.oid);
        json.addProperty("status", order.status);
        json.addProperty("substatus", order.substatus);
        json.addProperty("business_id", order.businessId);
        json.addProperty("c_multi_level", order.carLevel);
        json.addProperty("createTime", order.createTime);
        json.addProperty("flat", order.fromLat);
        json.addProperty("flng", order.fromLng);
        json.addProperty("fname", order.fromName);
        json.addProperty("tlat", order.toLat);
        json.addProperty("tlng", order.toLng);
        json.addProperty("tname", order.toName);
        json.addProperty("tip", "0");
        return json;
    }

    private static JsonObject driver() {
        JsonObject driver = new JsonObject();
        driver.addProperty("did", "9001");
        driver.addProperty("name", "Stand-in Driver");
        driver.addProperty("card", "ABC1D23");
        driver.addProperty("carType", "Sedan");
        driver.addProperty("phone", "+5511900000000");
        driver.addProperty("level_new", 4.9);
        driver.addProperty("cntOrder", 120);
        return driver;
    }

    private static double fare(String fromLat, String fromLng, String toLat, String toLng) {
        return 5.0 + 2.0 * distanceKm(fromLat, fromLng, toLat, toLng);
    }

    private static double distanceKm(String lat1, String lng1, String lat2, String lng2) {
        try {
            double a1 = Math.toRadians(Double.parseDouble(lat1));
            double a2 = Math.toRadians(Double.parseDouble(lat2));
            double dLat = a2 - a1;
            double dLng = Math.toRadians(Double.parseDouble(lng2) - Double.parseDouble(lng1));
            double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                    + Math.cos(a1) * Math.cos(a2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
            return 2 * 6371.0 * Math.asin(Math.sqrt(h));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("errno", 0);
        answer.addProperty("errmsg", "");
        return answer;
    }

    private static JsonObject error(int errno, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errno", errno);
        answer.addProperty("errmsg", message);
        return answer;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    private static String nonNull(String text) {
        return text != null ? text : "";
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
