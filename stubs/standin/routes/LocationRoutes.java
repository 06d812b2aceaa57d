package standin.routes;

import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import standin.Call;
import standin.Reply;
import standin.Router;
import standin.Routes;

/**
 * Stand-in endpoints: the map service that names the point under the departure
 * pin (reverse geocoding), the pick-up points and the road near it, the recommended departures,
 * and the walking line to a pick-up point. There is no map data here: a point's address is made
 * from its coordinates and the city it lies nearest to (the cities of the app's city table);
 * pick-up points lie a few metres from the asked point, and a walking line runs straight.
 */
@ServiceProvider(Routes.class)
public class LocationRoutes implements Routes {

    /** id, name, latitude, longitude: the cities of the app's city table (AppRoutes) */
    private static final Object[][] CITIES = {
            {1, "São Paulo", -23.5505, -46.6333},
            {2, "Rio de Janeiro", -22.9068, -43.1729},
            {3, "Belo Horizonte", -19.9167, -43.9345},
    };

    /** metres per degree of latitude */
    private static final double METRES_PER_DEGREE = 111320;
    /** how far the pick-up points lie from the asked point, metres */
    private static final double PICKUP_OFFSET = 25;
    private static final double EARTH_RADIUS = 6371009;
    /** walking speed, metres per second */
    private static final double WALK_SPEED = 1.2;

    @Override
    public void addTo(Router router) {
        // mapbusiness ReverseModel: the address of the point under the departure pin
        router.add("/poiservice/reversegeotopforeign", call -> reverse(call, "lat", "lng"));
        // mapbusiness ReverseModel: the pick-up points around a departure
        router.add("/poiservice/get_pickup_points", call -> pickupPoints(call));
        // mapbusiness ReverseModel: the road nearest a departure
        router.add("/poiservice/nearroad", call -> nearRoad(call));
        // mapbusiness RecommenModel: recommended departures around the user
        router.add("poimap.example", "/poiservice/recommend", call -> recommend(call));
        // walknavi ReverseEntrance: is the walking line's start in a public place (never here)
        router.add("/poiservice/reversegeotop", call -> walkReverse(call));
        // walknavi DidiWalkLineManager: the walking line between two points
        router.add("/mapapi/walkline", call -> walkLine(call));
    }

    private static Double number(Call call, String name) {
        try {
            String value = call.param(name);
            return value == null ? null : Double.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Object[] cityOf(double lat, double lng) {
        Object[] nearest = null;
        double best = Double.MAX_VALUE;
        for (Object[] city : CITIES) {
            double d = distance(lat, lng, (Double) city[2], (Double) city[3]);
            if (d < best) {
                best = d;
                nearest = city;
            }
        }
        return nearest;
    }

    /** An address (the address components' Address JSON) for a point, named by its coordinates. */
    private static JsonObject address(double lat, double lng, String name, String lang, int tag) {
        Object[] city = cityOf(lat, lng);
        String coordinates = String.format(java.util.Locale.US, "%.5f, %.5f", lat, lng);
        JsonObject address = new JsonObject();
        address.addProperty("uid", "standin-" + coordinates.replace(", ", "_"));
        address.addProperty("area", (Integer) city[0]);
        address.addProperty("cityname", (String) city[1]);
        address.addProperty("name", name == null ? coordinates : name);
        address.addProperty("displayname", name == null ? coordinates : name);
        address.addProperty("address", city[1] + " (" + coordinates + ")");
        address.addProperty("fullname", (name == null ? coordinates : name) + ", " + city[1]);
        address.addProperty("lat", lat);
        address.addProperty("lng", lng);
        address.addProperty("srctag", "standin");
        address.addProperty("is_recommend_tag", tag);
        address.addProperty("lang", lang == null ? "" : lang);
        return address;
    }

    private static JsonObject answer(double lat, double lng, String lang) {
        Object[] city = cityOf(lat, lng);
        JsonObject answer = new JsonObject();
        answer.addProperty("errno", 0);
        answer.addProperty("errmsg", "ok");
        answer.addProperty("cityid", String.valueOf(city[0]));
        answer.addProperty("city", (String) city[1]);
        answer.addProperty("city_open", 1);
        answer.addProperty("lang", lang == null ? "" : lang);
        answer.addProperty("searchid", "standin-" + System.nanoTime());
        return answer;
    }

    private static Reply missingPoint(String lat, String lng) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errno", 400);
        answer.addProperty("errmsg", lat + " and " + lng + " are required");
        return Reply.json(answer);
    }

    /** The point itself as the one result. */
    private static Reply reverse(Call call, String latName, String lngName) {
        Double lat = number(call, latName);
        Double lng = number(call, lngName);
        if (lat == null || lng == null) {
            return missingPoint(latName, lngName);
        }
        String lang = call.param("lang");
        JsonObject answer = answer(lat, lng, lang);
        JsonArray result = new JsonArray();
        result.add(address(lat, lng, null, lang, 0));
        answer.add("result", result);
        return Reply.json(answer);
    }

    /** Three pick-up points, north, east and south of the departure. */
    private static Reply pickupPoints(Call call) {
        Double lat = number(call, "start_point_lat");
        Double lng = number(call, "start_point_lng");
        if (lat == null || lng == null) {
            return missingPoint("start_point_lat", "start_point_lng");
        }
        String lang = call.param("lang");
        JsonObject answer = answer(lat, lng, lang);
        JsonArray result = new JsonArray();
        double dLat = PICKUP_OFFSET / METRES_PER_DEGREE;
        double dLng = PICKUP_OFFSET / (METRES_PER_DEGREE * Math.cos(Math.toRadians(lat)));
        result.add(address(lat + dLat, lng, "Pick-up point N", lang, 1));
        result.add(address(lat, lng + dLng, "Pick-up point E", lang, 1));
        result.add(address(lat - dLat, lng, "Pick-up point S", lang, 1));
        answer.add("result", result);
        return Reply.json(answer);
    }

    /** The road is taken to run along the latitude a few metres south of the point. */
    private static Reply nearRoad(Call call) {
        Double lat = number(call, "lat");
        Double lng = number(call, "lng");
        if (lat == null || lng == null) {
            return missingPoint("lat", "lng");
        }
        String lang = call.param("lang");
        JsonObject answer = answer(lat, lng, lang);
        JsonArray result = new JsonArray();
        result.add(address(lat - PICKUP_OFFSET / METRES_PER_DEGREE, lng, "Road near " + String.format(java.util.Locale.US, "%.5f, %.5f", lat, lng), lang, 1));
        answer.add("result", result);
        return Reply.json(answer);
    }

    /** The user's own point and the departure as the recommended places. */
    private static Reply recommend(Call call) {
        Double lat = number(call, "user_lat");
        Double lng = number(call, "user_lng");
        if (lat == null || lng == null) {
            return missingPoint("user_lat", "user_lng");
        }
        String lang = call.param("lang");
        JsonObject answer = new JsonObject();
        answer.addProperty("errno", 0);
        answer.addProperty("errmsg", "ok");
        answer.addProperty("lang", lang == null ? "" : lang);
        answer.addProperty("searchid", "standin-" + System.nanoTime());
        JsonArray list = new JsonArray();
        list.add(address(lat, lng, null, lang, 0));
        Double dLat = number(call, "start_point_lat");
        Double dLng = number(call, "start_point_lng");
        if (dLat != null && dLng != null && (dLat != 0 || dLng != 0)) {
            list.add(address(dLat, dLng, null, lang, 0));
        }
        answer.add("addrlist", list);
        return Reply.json(answer);
    }

    private static Reply walkReverse(Call call) {
        Double lat = number(call, "from_lat");
        Double lng = number(call, "from_lng");
        if (lat == null || lng == null) {
            return missingPoint("from_lat", "from_lng");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("errno", 0);
        answer.addProperty("cityid", (Integer) cityOf(lat, lng)[0]);
        return Reply.json(answer);
    }

    /** A straight walking line from start to end: its length and the time at walking speed. */
    private static Reply walkLine(Call call) {
        Double lat1 = number(call, "start_walk_lat");
        Double lng1 = number(call, "start_walk_lng");
        Double lat2 = number(call, "end_walk_lat");
        Double lng2 = number(call, "end_walk_lng");
        if (lat1 == null || lng1 == null || lat2 == null || lng2 == null) {
            JsonObject answer = new JsonObject();
            answer.addProperty("errno", 400);
            return Reply.json(answer);
        }
        int metres = (int) Math.round(distance(lat1, lng1, lat2, lng2));
        JsonArray points = new JsonArray();
        points.add(point(lat1, lng1));
        points.add(point(lat2, lng2));
        JsonObject segment = new JsonObject();
        segment.addProperty("route_name", "");
        segment.addProperty("distance", metres);
        segment.add("points", points);
        JsonArray segments = new JsonArray();
        segments.add(segment);
        JsonObject line = new JsonObject();
        line.addProperty("route_id", "standin-" + System.nanoTime());
        line.addProperty("distance_all", String.valueOf(metres));
        line.addProperty("time_all", String.valueOf((int) Math.ceil(metres / WALK_SPEED)));
        line.add("points", points);
        line.add("routes_info", segments);
        JsonArray result = new JsonArray();
        result.add(line);
        JsonObject answer = new JsonObject();
        answer.addProperty("errno", 0);
        answer.addProperty("lang", call.param("lang"));
        answer.add("result", result);
        return Reply.json(answer);
    }

    private static JsonObject point(double lat, double lng) {
        JsonObject point = new JsonObject();
        point.addProperty("lat", lat);
        point.addProperty("lng", lng);
        return point;
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
    }
}
