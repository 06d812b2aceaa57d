/*
 * Registers fixed JSON answers on the Router for the config, city lookup, component, common
 * config, order recovery and device report paths, each starting from errno 0 and errmsg "ok". A
 * point maps to the city with the smallest squared difference of latitude and longitude among
 * three fixed cities, with no distance limit, so any parseable point gets a city and a missing or
 * unparseable one gives a 400. The recovery answer starts from any order set through
 * setUnfinishedOrder, kept per token in a concurrent map shared across calls. A waiting or on-trip
 * order that OrderBaseRoutes lists for the token replaces it, and the last such order listed wins.
 */
package standin.routes;

import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.Call;
import standin.Reply;
import standin.Router;
import standin.Routes;

/**
 * Stand-in endpoints: the home's operation config (tabs per city), the city lookup,
 * the components' settings, the common config (city table), the order recovery check (the
 * passenger's running order) and the device report. The cities are a fixed few; a point belongs
 * to the nearest one.
 */
@ServiceProvider(Routes.class)
public class AppRoutes implements Routes {

    /** id, name, lat, lng */
    private static final Object[][] CITIES = {
            {1, "São Paulo", -23.5505, -46.6333},
            {2, "Rio de Janeiro", -22.9068, -43.1729},
            {3, "Belo Horizonte", -19.9167, -43.9345},
    };
    private static final int COUNTRY_ID = 76;

    /** businesses of the home: menu id, number id, tab name */
    private static final Object[][] BUSINESSES = {
            {"guarana", 316, "Ride"},
            {"99taxi", 327, "Taxi"},
            {"top", 326, "Top"},
    };

    /** the unfinished order of a passenger (by token): order id, product type, state */
    private static final Map<String, Object[]> UNFINISHED_ORDERS = new ConcurrentHashMap<String, Object[]>();

    /**
     * Gives the passenger with this token an unfinished order for the recovery check; a null
     * order id takes it away.
     */
    public static void setUnfinishedOrder(String token, String orderId, String productType, int state) {
        if (orderId == null) {
            UNFINISHED_ORDERS.remove(token);
        } else {
            UNFINISHED_ORDERS.put(token, new Object[]{orderId, productType, state});
        }
    }

    @Override
    public void addTo(Router router) {
        // MisConfigStore: the tabs of the city the point is in; the same version means no change
        router.add("/one/conf", call -> {
            Object[] city = cityOf(call);
            if (city == null) {
                return Reply.error(400, "lat and lng are required");
            }
            String version = "standin-" + city[0];
            JsonObject answer = ok();
            answer.addProperty("curVersion", version);
            answer.addProperty("curtime", System.currentTimeMillis() / 1000);
            if (!version.equals(call.param("curVersion"))) {
                answer.add("data", misConfig((Integer) city[0]));
            }
            return Reply.json(answer.toString());
        });
        // OneConfStore: which city and country a point is in
        router.add("/one/gconf", call -> {
            Object[] city = cityOf(call);
            if (city == null) {
                return Reply.error(400, "lat and lng are required");
            }
            JsonObject data = new JsonObject();
            data.addProperty("cityId", (Integer) city[0]);
            data.addProperty("countryId", COUNTRY_ID);
            JsonObject answer = ok();
            answer.add("data", data);
            return Reply.json(answer.toString());
        });
        // ComponentStore: the tip choices of the ride business in every city
        router.add("/api/component", call -> {
            if (call.param("city_id") == null) {
                return Reply.error(400, "city_id is required");
            }
            JsonObject tips = new JsonObject();
            JsonArray amounts = new JsonArray();
            amounts.add(2);
            amounts.add(5);
            amounts.add(10);
            tips.add("tips", amounts);
            JsonObject item = new JsonObject();
            item.addProperty("order_type", 0);
            item.addProperty("car_level", -1);
            item.add("data", tips);
            JsonArray items = new JsonArray();
            items.add(item);
            JsonObject config = new JsonObject();
            config.addProperty("component_id", "101");
            config.addProperty("product_id", "316");
            config.add("items", items);
            JsonArray data = new JsonArray();
            data.add(config);
            JsonObject answer = ok();
            answer.add("data", data);
            return Reply.json(answer.toString());
        });
        // CommonConfigStroe: the city table and the push settings
        router.add("/config/app", call -> {
            JsonObject answer = ok();
            answer.addProperty("version", 1);
            JsonArray cities = new JsonArray();
            for (Object[] city : CITIES) {
                JsonObject detail = new JsonObject();
                detail.addProperty("c_id", (Integer) city[0]);
                detail.addProperty("c_name", (String) city[1]);
                detail.addProperty("c_lat", (Double) city[2]);
                detail.addProperty("c_lng", (Double) city[3]);
                detail.addProperty("tel_code", "+55");
                detail.addProperty("open_didi", 1);
                cities.add(detail);
            }
            answer.add("city", cities);
            answer.addProperty("push_ip", "127.0.0.1");
            answer.addProperty("imfile_push_ip", "127.0.0.1");
            answer.addProperty("imfile_push_port", "0");
            answer.addProperty("large_payment_limit", 200);
            answer.addProperty("large_payment_limit_next", 500);
            answer.addProperty("get_nearby_drivers_frequency", 5);
            return Reply.json(answer.toString());
        });
        // RecoverStore: the passenger's latest running order, else the unfinished one set, if any
        router.add("/passenger/orderrecover", call -> {
            String token = call.param("token");
            JsonObject answer = ok();
            Object[] order = token == null ? null : UNFINISHED_ORDERS.get(token);
            for (OrderBaseRoutes.Order made : OrderBaseRoutes.ordersOf(token)) {
                // type 1: still waiting for a driver
                if (made.status == OrderBaseRoutes.WAITING || made.status == OrderBaseRoutes.ON_TRIP) {
                    order = new Object[]{made.oid, String.valueOf(made.businessId), made.status == OrderBaseRoutes.WAITING ? 1 : made.status};
                }
            }
            if (order != null) {
                answer.addProperty("oid", (String) order[0]);
                answer.addProperty("product_type", (String) order[1]);
                answer.addProperty("type", (Integer) order[2]);
                answer.addProperty("msg", "You have an order in progress");
            }
            return Reply.json(answer.toString());
        });
        // DevInfoUploader: the device report
        router.add("/general/meta", call -> {
            if (!"POST".equals(call.method()) || call.param("deviceid") == null) {
                return Reply.error(400, "a POST with deviceid is expected");
            }
            return Reply.json(ok().toString());
        });
    }

    private static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("errno", 0);
        answer.addProperty("errmsg", "ok");
        return answer;
    }

    private static Object[] cityOf(Call call) {
        try {
            double lat = Double.parseDouble(call.param("lat"));
            double lng = Double.parseDouble(call.param("lng"));
            Object[] nearest = null;
            double best = Double.MAX_VALUE;
            for (Object[] city : CITIES) {
                double dLat = lat - (Double) city[2];
                double dLng = lng - (Double) city[3];
                if (dLat * dLat + dLng * dLng < best) {
                    best = dLat * dLat + dLng * dLng;
                    nearest = city;
                }
            }
            return nearest;
        } catch (RuntimeException noPoint) {
            return null;
        }
    }

    private static JsonObject misConfig(int cityId) {
        JsonArray order = new JsonArray();
        JsonArray tabs = new JsonArray();
        for (Object[] business : BUSINESSES) {
            JsonObject id = new JsonObject();
            id.addProperty("menuId", (String) business[0]);
            order.add(id);
            JsonObject second = new JsonObject();
            second.addProperty("name", (String) business[2]);
            second.addProperty("subMenuId", (String) business[0]);
            second.addProperty("subMenuNumId", (Integer) business[1]);
            second.addProperty("menuNumId", (Integer) business[1]);
            JsonArray seconds = new JsonArray();
            seconds.add(second);
            JsonObject tab = new JsonObject();
            tab.addProperty("cityId", cityId);
            tab.addProperty("menuId", (String) business[0]);
            tab.addProperty("menuNumId", (Integer) business[1]);
            tab.addProperty("openStatus", 1);
            tab.addProperty("name", (String) business[2]);
            tab.add("submenuRange", seconds);
            tab.addProperty("defaultSubmenu", (String) business[0]);
            tabs.add(tab);
        }
        JsonObject sort = new JsonObject();
        sort.addProperty("id", 1);
        sort.addProperty("name", "standin");
        sort.addProperty("selectMenu", "guarana");
        sort.addProperty("startTime", 0);
        sort.addProperty("endTime", 4102444800L);
        sort.add("menuList", order);
        JsonArray sorts = new JsonArray();
        sorts.add(sort);
        JsonObject data = new JsonObject();
        data.addProperty("cityId", cityId);
        data.addProperty("countryId", COUNTRY_ID);
        data.add("menuList", sorts);
        data.add("baseConf", tabs);
        data.add("extTag", new JsonObject());
        return data;
    }
}
