/*
 * Registers fixed JSON answers for the car paths, each carrying errno and errmsg. Failed checks
 * come back as JSON bodies built by error() with that errno, not through Reply.error. Comments are
 * kept in a concurrent map keyed by order id while the process runs, so commentFlag and
 * commentData reflect earlier posts. Near drivers stand at three fixed offsets in metres, turned
 * into degrees at 110540 m per degree of latitude and 111320·cos(lat) m per degree of longitude,
 * each heading back towards the point. The ETA divides the nearest offset's distance by 500 m per
 * minute: the nearest offset, (300, 200), is hypot 360 m, which gives eta 1.
 */
package standin.routes;

import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.Reply;
import standin.Router;
import standin.Routes;

/**
 * Stand-in endpoints: the car paths that com.garmetro.guarana.net.CarRequest calls
 * on the business host (comments, IM/number-security config, enterprise lists, car config (the
 * web pages' addresses), recommended destinations, location flag, near drivers (three cars a few
 * hundred metres from the asked point, none at (0, 0), which the app asks before it has a fix),
 * bubble select, the passenger's PIN (three digits). Comments are kept per order while the server
 * runs; the rating options are five levels with two tags each.
 */
@ServiceProvider(Routes.class)
public class GuaranaRoutes implements Routes {

    /** where the business's web pages are */
    private static final String PAGES = "https://static.rides.example/passenger/apps/";

    private static final Map<String, JsonObject> COMMENTS = new ConcurrentHashMap<String, JsonObject>();

    @Override
    public void addTo(Router router) {
        router.add("/car/comment", call -> {
            String oid = call.param("oid");
            if (isEmpty(oid) || isEmpty(call.param("level"))) {
                return Reply.json(error(400, "oid and level are required").toString());
            }
            int level = Integer.parseInt(call.param("level"));
            JsonArray tags = new JsonArray();
            for (String id : nonNull(call.param("tags")).split("\\|")) {
                String text = isEmpty(id) ? null : tagText(Integer.parseInt(id));
                if (text != null) {
                    tags.add(text);
                }
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("isCommented", 1);
            comment.addProperty("score", level);
            comment.add("tags", tags);
            comment.addProperty("content", nonNull(call.param("content")));
            comment.addProperty("level_text", LEVEL_TEXTS[Math.max(1, Math.min(5, level)) - 1]);
            COMMENTS.put(oid, comment);
            JsonObject answer = ok();
            answer.add("data", comment);
            return Reply.json(answer.toString());
        });
        router.add("/car/commentFlag", call -> {
            JsonArray levels = new JsonArray();
            for (int level = 1; level <= 5; level++) {
                JsonObject item = new JsonObject();
                item.addProperty("level", level);
                item.addProperty("level_text", LEVEL_TEXTS[level - 1]);
                item.addProperty("negative_text", level <= 3 ? "What went wrong?" : "");
                JsonArray tagList = new JsonArray();
                for (int i = 1; i <= 2; i++) {
                    JsonObject tag = new JsonObject();
                    tag.addProperty("id", level * 10 + i);
                    tag.addProperty("text", tagText(level * 10 + i));
                    tagList.add(tag);
                }
                item.add("tag_list", tagList);
                levels.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("tags", levels);
            JsonObject answer = ok();
            answer.addProperty("is_commented", COMMENTS.containsKey(nonNull(call.param("oid"))) ? 1 : 0);
            answer.add("data", data);
            return Reply.json(answer.toString());
        });
        router.add("/car/commentData", call -> {
            JsonObject comment = COMMENTS.get(nonNull(call.param("oid")));
            if (comment == null) {
                return Reply.json(error(404, "no comment for this order").toString());
            }
            JsonObject answer = ok();
            answer.add("data", comment);
            return Reply.json(answer.toString());
        });
        router.add("/car/setPin", call -> Reply.json((nonNull(call.param("pin")).matches("[0-9]{3}")
                ? ok() : error(400, "the PIN is three digits")).toString()));
        router.add("/car/imSecurity", call -> {
            String oid = call.param("oid");
            if (isEmpty(oid)) {
                return Reply.json(error(400, "oid is required").toString());
            }
            JsonObject data = new JsonObject();
            data.addProperty("im_secret", "im-" + oid);
            data.addProperty("number_protect_secret", "np-" + oid);
            JsonObject answer = ok();
            answer.add("data", data);
            return Reply.json(answer.toString());
        });
        router.add("/car/enterpriseList", call -> {
            int level = isEmpty(call.param("level")) ? 0 : Integer.parseInt(call.param("level"));
            String parent = level == 0 ? "" : level == 1 ? nonNull(call.param("company_id")) : nonNull(call.param("cost_center_id"));
            JsonArray list = new JsonArray();
            for (int i = 1; i <= 2; i++) {
                JsonObject item = new JsonObject();
                item.addProperty("id", parent + level + "-" + i);
                item.addProperty("name", (level == 0 ? "Company " : level == 1 ? "Cost center " : "Project ") + i);
                list.add(item);
            }
            JsonObject answer = ok();
            answer.add("data", list);
            return Reply.json(answer.toString());
        });
        router.add("/car/config", call -> {
            JsonObject answer = ok();
            answer.addProperty("config_version", isEmpty(call.param("config_version")) ? 0
                    : Integer.parseInt(call.param("config_version")));
            // the business's web pages, in the passenger's language
            String lang = "?lang=" + nonNull(call.param("lang"));
            answer.addProperty("estimate_price_url", PAGES + "price/estimate-v2/index.html" + lang);
            answer.addProperty("cancel_trip_url", "https://api.rides.example/gulfstream/api/v1/webapp/pGetCancelTripPage" + lang);
            answer.addProperty("cancel_trip_rule_url", PAGES + "cancel-rule/index.html" + lang);
            answer.addProperty("cpf_auth_h5_url", PAGES + "cpf-auth/index.html" + lang);
            answer.addProperty("driver_info_h5_url", PAGES + "driver-info/index.html" + lang);
            return Reply.json(answer.toString());
        });
        router.add("/car/recommendDest", call -> {
            JsonObject answer = ok();
            answer.add("data", new JsonArray());
            return Reply.json(answer.toString());
        });
        router.add("/car/locationFlag", call -> Reply.json((isEmpty(call.param("oid"))
                ? error(400, "oid is required") : ok()).toString()));
        router.add("/car/nearDrivers", call -> {
            if (isEmpty(call.param("lat")) || isEmpty(call.param("lng"))) {
                return Reply.json(error(400, "lat and lng are required").toString());
            }
            double[][] cars = nearCars(Double.parseDouble(call.param("lat")), Double.parseDouble(call.param("lng")));
            if (cars.length == 0) {
                return Reply.json(ok().toString());
            }
            JsonArray loc = new JsonArray();
            for (int i = 0; i < cars.length; i++) {
                JsonObject coord = new JsonObject();
                coord.addProperty("x", cars[i][1]);
                coord.addProperty("y", cars[i][0]);
                coord.addProperty("angle", cars[i][2]);
                coord.addProperty("timestamp", (int) (System.currentTimeMillis() / 1000));
                JsonArray coords = new JsonArray();
                coords.add(coord);
                JsonObject driver = new JsonObject();
                driver.addProperty("dirverId", "standin-driver-" + (i + 1));
                driver.add("coords", coords);
                loc.add(driver);
            }
            int nearest = nearestCarMetres();
            JsonObject data = new JsonObject();
            data.addProperty("eta_distance", nearest);
            // at 30 km/h, in whole minutes, at least one
            data.addProperty("eta", Math.max(1, (int) Math.ceil(nearest / 500.0)));
            data.add("loc", loc);
            JsonObject answer = ok();
            answer.add("data", data);
            return Reply.json(answer.toString());
        });
        router.add("/car/bubbleSelect", call -> Reply.json((isEmpty(call.param("estimate_id"))
                ? error(400, "estimate_id is required") : ok()).toString()));
    }

    /** Where the near drivers stand from the asked point: metres north, metres east. */
    private static final int[][] DRIVER_OFFSETS_M = {{300, 200}, {-500, 100}, {-100, -800}};

    /**
     * The near drivers of a point (/car/nearDrivers, and the push server's): each one's latitude,
     * longitude and heading (towards the point); none at (0, 0), what the app sends before it has
     * a fix: no place, so no cars.
     */
    static double[][] nearCars(double lat, double lng) {
        if (lat == 0 && lng == 0) {
            return new double[0][];
        }
        double[][] cars = new double[DRIVER_OFFSETS_M.length][];
        for (int i = 0; i < cars.length; i++) {
            // a car this many metres north and east of the asked point, heading towards it
            double north = DRIVER_OFFSETS_M[i][0];
            double east = DRIVER_OFFSETS_M[i][1];
            cars[i] = new double[]{lat + north / 110540, lng + east / (111320 * Math.cos(Math.toRadians(lat))),
                    (Math.toDegrees(Math.atan2(-east, -north)) + 360) % 360};
        }
        return cars;
    }

    /** How far the nearest of the near drivers stands from the point, in metres. */
    static int nearestCarMetres() {
        int nearest = Integer.MAX_VALUE;
        for (int[] offset : DRIVER_OFFSETS_M) {
            nearest = Math.min(nearest, (int) Math.hypot(offset[0], offset[1]));
        }
        return nearest;
    }

    private static final String[] LEVEL_TEXTS = {"Very bad", "Bad", "Fair", "Good", "Excellent"};

    /**
     * The tags offered at each level: ids level * 10 + 1 and + 2; null for an id not offered.
     */
    private static String tagText(int id) {
        int level = id / 10;
        int index = id % 10;
        if (level < 1 || level > 5 || index < 1 || index > 2) {
            return null;
        }
        return level <= 3 ? (index == 1 ? "Late pick-up" : "Unsafe driving")
                : (index == 1 ? "Friendly driver" : "Clean car");
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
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
}
