/*
 * Registers the address endpoints on the router and answers each one from the request alone. A
 * text search gives five places named after the text, set at a bearing and distance taken from the
 * text's hash around the request's point. A point gives its own address and four places 120 m
 * away, so the same search or point always gets the same places. The history holds the ten newest
 * destinations per passenger, and a repeated name replaces the older entry. The history, home and
 * company live in in-memory maps keyed by token, else phone, else the empty string, and last only
 * as long as the process.
 */
package standin.routes;

import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.Call;
import standin.Reply;
import standin.Router;
import standin.Routes;

/**
 * Stand-in endpoints: the poi service of both address components (text search
 * and autocomplete, recommendations, the places around a point and the reverse-geocoding of a
 * map point, the geocoding of an incomplete place, the destination history, the common addresses
 * home and company) and the city list.
 *
 * A plain stand-in: no map data. A place is made from the request: the places found for a text
 * are named after the text and lie around the point the search is made from; the address of a
 * point is made from its coordinates (a street name built from them and a house number), in the
 * nearest city of the city table. The history and the common addresses live in memory, per
 * passenger (token).
 */
@ServiceProvider(Routes.class)
public class AddressRoutes implements Routes {

    /** city id, name, centre, search tags, hot */
    private static final Object[][] CITIES = {
            {1, "São Paulo", -23.5505, -46.6333, "sao paulo,sp", true},
            {2, "Rio de Janeiro", -22.9068, -43.1729, "rio de janeiro,rj", true},
            {3, "Belo Horizonte", -19.9167, -43.9345, "belo horizonte,bh", true},
            {4, "Brasília", -15.7939, -47.8828, "brasilia,df", false},
            {5, "Curitiba", -25.4284, -49.2733, "curitiba,cwb", false},
            {6, "Porto Alegre", -30.0346, -51.2177, "porto alegre,poa", false},
            {7, "Recife", -8.0476, -34.8770, "recife,rec", false},
            {8, "Salvador", -12.9777, -38.5016, "salvador,ssa", false},
    };
    private static final int CITY_LIST_VERSION = 3;

    private static final String[] SYLLABLES = {"ca", "ra", "be", "la", "mo", "ri", "ta", "no", "si", "vu", "pe", "lo",
            "ma", "du", "fi", "go"};
    private static final String[] STREET_KINDS = {"Rua", "Avenida", "Travessa", "Alameda"};
    private static final int RESULTS = 5;
    private static final double METRES_PER_DEGREE = 111320;

    /** passenger (token) → the common addresses by name ("home", "company") */
    private final Map<String, Map<String, JsonObject>> commonAddresses = new ConcurrentHashMap<String, Map<String, JsonObject>>();
    /** passenger (token or phone) → the destinations chosen, newest first */
    private final Map<String, List<JsonObject>> history = new ConcurrentHashMap<String, List<JsonObject>>();

    @Override
    public void addTo(Router router) {
        // the older address component (com.didi.sdk.address)
        router.add("/poiservice/autocomplete", this::autocomplete);
        router.add("/poiservice/suggestion", call -> places(call, call.param("query")));
        router.add("/poiservice/reversegeolist", this::reverseList);
        router.add("/poiservice/recommend", this::recommend);
        router.add("/poiservice/geocode", this::geocode);
        router.add("/mapapi/recordclickpoi", call -> Reply.json("{\"errno\":0,\"errmsg\":\"ok\"}"));
        // both components
        router.add("/poiservice/sendaddresshistory", this::sendHistory);
        router.add("/poiservice/get_common_address", this::getCommonAddress);
        router.add("/poiservice/update_common_address", this::updateCommonAddress);
        router.add("/poiservice/delete_common_address", this::deleteCommonAddress);
        router.add("/geo/cities", this::cities);
        // the poi selection component (com.sdk.poibase)
        router.add("/poiservice/recsug/textsearch", this::textSearch);
        router.add("/poiservice/recsug/recommend", this::recSugRecommend);
        router.add("/poiservice/reverse/stations", this::reverseStations);
    }

    // ---- the older component: places as Address JSON

    private Reply autocomplete(Call call) {
        String query = call.param("query");
        if (query == null || query.trim().isEmpty()) {
            return Reply.error(400, "query is required");
        }
        double[] from = inCity(call, origin(call, "from_lat", "from_lng", "user_lat", "user_lng"));
        JsonObject answer = new JsonObject();
        answer.addProperty("errno", 0);
        answer.addProperty("searchid", searchId(query, from));
        answer.addProperty("is_complete_poi", 1);
        answer.addProperty("sample_info", "{\"engine\":\"standin\"}");
        answer.add("result", addresses(found(query.trim(), from)));
        return Reply.json(answer);
    }

    private Reply places(Call call, String query) {
        if (query == null || query.trim().isEmpty()) {
            return Reply.error(400, "query is required");
        }
        double[] from = inCity(call, origin(call, "from_lat", "from_lng", "user_lat", "user_lng"));
        Object[] city = nearestCity(from[0], from[1]);
        JsonObject answer = new JsonObject();
        answer.addProperty("errno", 0);
        answer.addProperty("searchid", searchId(query, from));
        answer.addProperty("cityid", (Integer) city[0]);
        answer.addProperty("city", (String) city[1]);
        answer.add("result", addresses(found(query.trim(), from)));
        return Reply.json(answer);
    }

    private Reply reverseList(Call call) {
        double[] point = origin(call, "from_lat", "from_lng", "plat", "plng");
        if (point == null) {
            return Reply.error(400, "a point is required");
        }
        Object[] city = nearestCity(point[0], point[1]);
        JsonObject answer = new JsonObject();
        answer.addProperty("errno", 0);
        answer.addProperty("searchid", searchId("reverse", point));
        answer.addProperty("cityid", (Integer) city[0]);
        answer.addProperty("city", (String) city[1]);
        answer.add("result", addresses(around(point)));
        return Reply.json(answer);
    }

    private Reply geocode(Call call) {
        String name = call.param("displayname");
        if (name == null || name.isEmpty()) {
            return Reply.error(400, "displayname is required");
        }
        double[] from = origin(call, "from_lat", "from_lng", "user_lat", "user_lng");
        Place place = found(name, from).get(0);
        place.name = name;
        if (call.param("address") != null && !call.param("address").isEmpty()) {
            place.address = call.param("address");
        }
        if (call.param("poiid") != null && !call.param("poiid").isEmpty()) {
            place.id = call.param("poiid");
        }
        List<Place> one = new ArrayList<Place>();
        one.add(place);
        JsonObject answer = new JsonObject();
        answer.addProperty("errno", 0);
        answer.addProperty("searchid", searchId(name, from));
        answer.add("result", addresses(one));
        return Reply.json(answer);
    }

    /**
     * The destinations the passenger chose before (newest first), else the places around the
     * start point; with the passenger's home and company.
     */
    private Reply recommend(Call call) {
        double[] from = origin(call, "start_point_lat", "start_point_lng", "user_lat", "user_lng");
        JsonArray list = new JsonArray();
        for (JsonObject chosen : historyOf(call)) {
            list.add(chosen.deepCopy());
        }
        if (list.size() == 0 && from != null) {
            list = addresses(around(from));
        }
        Map<String, JsonObject> saved = commonOf(call);
        JsonObject hc = new JsonObject();
        hc.add("home", saved.containsKey("home") ? saved.get("home").deepCopy() : new JsonObject());
        hc.add("company", saved.containsKey("company") ? saved.get("company").deepCopy() : new JsonObject());
        JsonObject answer = new JsonObject();
        answer.addProperty("errno", 0);
        answer.addProperty("searchid", searchId("recommend", from));
        answer.add("addrlist", list);
        answer.add("hc_info", hc);
        return Reply.json(answer);
    }

    // ---- both components

    private Reply sendHistory(Call call) {
        String name = call.param("to_displayname");
        if (name == null || name.isEmpty()) {
            return Reply.error(400, "to_displayname is required");
        }
        JsonObject chosen = new JsonObject();
        chosen.addProperty("uid", call.param("to_uid"));
        chosen.addProperty("displayname", name);
        chosen.addProperty("address", call.param("to_address"));
        chosen.addProperty("lat", number(call.param("to_lat")));
        chosen.addProperty("lng", number(call.param("to_lng")));
        chosen.addProperty("srctag", "history");
        if (call.param("cityid") != null) {
            chosen.addProperty("area", (int) number(call.param("cityid")));
        }
        List<JsonObject> list = history.computeIfAbsent(passenger(call), key -> new ArrayList<JsonObject>());
        synchronized (list) {
            list.removeIf(old -> name.equals(old.get("displayname").getAsString()));
            list.add(0, chosen);
            while (list.size() > 10) {
                list.remove(list.size() - 1);
            }
        }
        return Reply.json("{\"errno\":0,\"errmsg\":\"ok\"}");
    }

    /**
     * Home and company as the older component reads them (addrlist: home and company, an empty
     * object for one not set) and as a list for the newer one.
     */
    private Reply getCommonAddress(Call call) {
        if (empty(call.param("token"))) {
            return Reply.json("{\"errno\":101,\"errmsg\":\"not logged in\"}");
        }
        Map<String, JsonObject> saved = commonOf(call);
        JsonObject hc = new JsonObject();
        JsonArray list = new JsonArray();
        for (String name : new String[]{"home", "company"}) {
            JsonObject address = saved.get(name);
            hc.add(name, address == null ? new JsonObject() : address.deepCopy());
            if (address != null) {
                list.add(address.deepCopy());
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("errno", 0);
        answer.add("addrlist", hc);
        answer.add("commonAddresses", list);
        return Reply.json(answer);
    }

    private Reply updateCommonAddress(Call call) {
        String token = call.param("token");
        String name = call.param("name");
        if (empty(token)) {
            return Reply.json("{\"errno\":101,\"errmsg\":\"not logged in\"}");
        }
        if (!"home".equals(name) && !"company".equals(name)) {
            return Reply.json("{\"errno\":400,\"errmsg\":\"name must be home or company\"}");
        }
        String lat = call.param("address_lat") != null ? call.param("address_lat") : call.param("lat");
        String lng = call.param("address_lng") != null ? call.param("address_lng") : call.param("lng");
        String address = call.param("address") != null ? call.param("address") : call.param("addr");
        JsonObject saved = new JsonObject();
        saved.addProperty("name", name);
        saved.addProperty("poiid", call.param("poiid") != null ? call.param("poiid") : call.param("uid"));
        saved.addProperty("displayname", call.param("displayname"));
        saved.addProperty("address", address);
        saved.addProperty("addr", address);
        saved.addProperty("lat", number(lat));
        saved.addProperty("lng", number(lng));
        saved.addProperty("srctag", call.param("srctag"));
        if (call.param("cityid") != null) {
            int cityId = (int) number(call.param("cityid"));
            saved.addProperty("area", cityId);
            Object[] city = cityById(cityId);
            if (city != null) {
                saved.addProperty("cityname", (String) city[1]);
            }
        }
        commonOf(call).put(name, saved);
        return Reply.json("{\"errno\":0,\"errmsg\":\"ok\"}");
    }

    private Reply deleteCommonAddress(Call call) {
        if (empty(call.param("token"))) {
            return Reply.json("{\"errno\":101,\"errmsg\":\"not logged in\"}");
        }
        String name = call.param("name");
        boolean removed = name != null && commonOf(call).remove(name) != null;
        return Reply.json(removed ? "{\"errno\":0,\"errmsg\":\"ok\"}" : "{\"errno\":404,\"errmsg\":\"no such address\"}");
    }

    /**
     * The city table in letter groups and the hot cities; a client with the current version gets
     * no groups (it keeps its copy).
     */
    private Reply cities(Call call) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errno", 0);
        answer.addProperty("version", CITY_LIST_VERSION);
        if ((int) number(call.param("getcity_version")) == CITY_LIST_VERSION) {
            return Reply.json(answer);
        }
        Map<String, JsonArray> letters = new java.util.TreeMap<String, JsonArray>();
        JsonArray hot = new JsonArray();
        for (Object[] city : CITIES) {
            JsonObject item = new JsonObject();
            item.addProperty("cityid", (Integer) city[0]);
            item.addProperty("name", (String) city[1]);
            item.addProperty("lat", (Double) city[2]);
            item.addProperty("lng", (Double) city[3]);
            item.addProperty("tags", (String) city[4]);
            String letter = ((String) city[4]).substring(0, 1).toUpperCase(Locale.ROOT);
            letters.computeIfAbsent(letter, key -> new JsonArray()).add(item);
            if ((Boolean) city[5]) {
                hot.add(item.deepCopy());
            }
        }
        JsonArray groups = new JsonArray();
        JsonObject hotGroup = new JsonObject();
        hotGroup.addProperty("type", 1);
        hotGroup.add("cities", hot);
        groups.add(hotGroup);
        for (Map.Entry<String, JsonArray> entry : letters.entrySet()) {
            JsonObject group = new JsonObject();
            group.addProperty("name", entry.getKey());
            group.addProperty("type", 0);
            group.add("cities", entry.getValue());
            groups.add(group);
        }
        answer.add("groups", groups);
        return Reply.json(answer);
    }

    // ---- the poi selection component: places as {base_info: ...}

    private Reply textSearch(Call call) {
        String query = call.param("query");
        if (query == null || query.trim().isEmpty()) {
            return Reply.error(400, "query is required");
        }
        double[] from = origin(call, "select_lat", "select_lng", "user_loc_lat", "user_loc_lng");
        JsonObject answer = new JsonObject();
        answer.addProperty("errno", 0);
        answer.addProperty("search_id", searchId(query, from));
        answer.addProperty("search_name", "standin");
        answer.add("result", recSugPois(found(query.trim(), from)));
        return Reply.json(answer);
    }

    private Reply recSugRecommend(Call call) {
        double[] from = origin(call, "select_lat", "select_lng", "user_loc_lat", "user_loc_lng");
        JsonArray list = new JsonArray();
        for (JsonObject chosen : historyOf(call)) {
            JsonObject poi = new JsonObject();
            poi.add("base_info", baseInfo(chosen));
            list.add(poi);
        }
        if (list.size() == 0 && from != null) {
            list = recSugPois(around(from));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("errno", 0);
        answer.addProperty("search_id", searchId("recommend", from));
        answer.addProperty("search_name", "standin");
        answer.add("rec_poi_list", list);
        Map<String, JsonObject> saved = commonOf(call);
        if (saved.containsKey("home")) {
            JsonObject home = new JsonObject();
            home.add("base_info", baseInfo(saved.get("home")));
            answer.add("home_poi", home);
        }
        if (saved.containsKey("company")) {
            JsonObject company = new JsonObject();
            company.add("base_info", baseInfo(saved.get("company")));
            answer.add("company_poi", company);
        }
        return Reply.json(answer);
    }

    /**
     * The address at the map point (the first result) and the places around it, with the points
     * around it as recommended boarding points.
     */
    private Reply reverseStations(Call call) {
        double[] point = origin(call, "select_lat", "select_lng", "user_loc_lat", "user_loc_lng");
        if (point == null) {
            return Reply.error(400, "select_lat and select_lng are required");
        }
        Object[] city = nearestCity(point[0], point[1]);
        List<Place> places = around(point);
        JsonArray result = new JsonArray();
        JsonArray starts = new JsonArray();
        for (int i = 0; i < places.size(); i++) {
            JsonObject poi = new JsonObject();
            poi.add("base_info", poiBaseInfo(places.get(i)));
            result.add(poi);
            if (i > 0 && i <= 2) {
                starts.add(poi.deepCopy());
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("errno", 0);
        answer.addProperty("city_id", (Integer) city[0]);
        answer.addProperty("city_name", (String) city[1]);
        answer.addProperty("search_id", searchId("reverse", point));
        answer.addProperty("lang", call.param("lang"));
        answer.add("result", result);
        answer.add("rec_start_points", starts);
        return Reply.json(answer);
    }

    // ---- places made from the request

    private static final class Place {
        String id;
        String name;
        String address;
        double lat;
        double lng;
        Object[] city;
    }

    /**
     * The places found for a text: named after it, spread around the point (by a bearing and a
     * distance taken from the text).
     */
    private static List<Place> found(String query, double[] from) {
        double[] centre = from != null ? from : new double[]{(Double) CITIES[0][2], (Double) CITIES[0][3]};
        String title = title(query);
        int seed = query.toLowerCase(Locale.ROOT).hashCode();
        List<Place> places = new ArrayList<Place>();
        for (int i = 0; i < RESULTS; i++) {
            double bearing = Math.toRadians(((seed & 0x7fffffff) % 360) + i * 72);
            double metres = 250 + 400 * i + ((seed >>> 8) & 0xff);
            Place place = placeAt(centre[0] + Math.cos(bearing) * metres / METRES_PER_DEGREE,
                    centre[1] + Math.sin(bearing) * metres / (METRES_PER_DEGREE * Math.cos(Math.toRadians(centre[0]))));
            place.id = "standin-" + Integer.toHexString((query.toLowerCase(Locale.ROOT) + "#" + i).hashCode());
            place.name = i == 0 ? title : title + " - " + street(place.lat, place.lng);
            places.add(place);
        }
        return places;
    }

    /**
     * The address of the point itself, then four places around it.
     */
    private static List<Place> around(double[] point) {
        List<Place> places = new ArrayList<Place>();
        Place here = placeAt(point[0], point[1]);
        here.name = here.address.substring(0, here.address.indexOf(" - "));
        places.add(here);
        for (int i = 0; i < 4; i++) {
            double bearing = Math.toRadians(45 + i * 90);
            double metres = 120;
            Place near = placeAt(point[0] + Math.cos(bearing) * metres / METRES_PER_DEGREE,
                    point[1] + Math.sin(bearing) * metres / (METRES_PER_DEGREE * Math.cos(Math.toRadians(point[0]))));
            near.name = near.address.substring(0, near.address.indexOf(" - "));
            places.add(near);
        }
        return places;
    }

    /**
     * A place at the point: its street (from a 100 m grid cell), its house number (from the
     * position in the cell) and the nearest city.
     */
    private static Place placeAt(double lat, double lng) {
        Place place = new Place();
        place.lat = round(lat);
        place.lng = round(lng);
        place.city = nearestCity(lat, lng);
        int number = 1 + (int) (Math.abs(lat * 1e5 + lng * 1e5) % 1999);
        place.address = street(lat, lng) + ", " + number + " - " + place.city[1];
        place.id = "standin-" + Long.toHexString(Double.doubleToLongBits(place.lat) ^ Double.doubleToLongBits(place.lng) * 31);
        return place;
    }

    private static String street(double lat, double lng) {
        long cell = Math.round(lat * 1000) * 100003L + Math.round(lng * 1000);
        long code = Math.abs(cell * 2654435761L);
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            name.append(SYLLABLES[(int) (code % SYLLABLES.length)]);
            code /= SYLLABLES.length;
        }
        return STREET_KINDS[(int) (code % STREET_KINDS.length)] + " " + title(name.toString());
    }

    private static Object[] nearestCity(double lat, double lng) {
        Object[] nearest = CITIES[0];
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
    }

    private static Object[] cityById(int cityId) {
        for (Object[] city : CITIES) {
            if ((Integer) city[0] == cityId) {
                return city;
            }
        }
        return null;
    }

    private static JsonArray addresses(List<Place> places) {
        JsonArray list = new JsonArray();
        for (Place place : places) {
            JsonObject address = new JsonObject();
            address.addProperty("uid", place.id);
            address.addProperty("displayname", place.name);
            address.addProperty("address", place.address);
            address.addProperty("addressall", place.name + ", " + place.address);
            address.addProperty("lat", place.lat);
            address.addProperty("lng", place.lng);
            address.addProperty("area", (Integer) place.city[0]);
            address.addProperty("cityname", (String) place.city[1]);
            address.addProperty("srctag", "standin");
            list.add(address);
        }
        return list;
    }

    private static JsonObject poiBaseInfo(Place place) {
        JsonObject info = new JsonObject();
        info.addProperty("poi_id", place.id);
        info.addProperty("displayname", place.name);
        info.addProperty("address", place.address);
        info.addProperty("addressAll", place.name + ", " + place.address);
        info.addProperty("lat", place.lat);
        info.addProperty("lng", place.lng);
        info.addProperty("city_id", (Integer) place.city[0]);
        info.addProperty("city_name", (String) place.city[1]);
        info.addProperty("srctag", "standin");
        info.addProperty("coordinate_type", "wgs84");
        return info;
    }

    private static JsonArray recSugPois(List<Place> places) {
        JsonArray list = new JsonArray();
        for (Place place : places) {
            JsonObject poi = new JsonObject();
            poi.add("base_info", poiBaseInfo(place));
            list.add(poi);
        }
        return list;
    }

    /** an Address-form entry (history, common address) as base_info */
    private static JsonObject baseInfo(JsonObject address) {
        JsonObject info = new JsonObject();
        info.add("poi_id", address.has("uid") ? address.get("uid") : address.get("poiid"));
        info.add("displayname", address.get("displayname"));
        info.add("address", address.get("address"));
        info.add("lat", address.get("lat"));
        info.add("lng", address.get("lng"));
        if (address.has("area")) {
            info.add("city_id", address.get("area"));
        }
        if (address.has("cityname")) {
            info.add("city_name", address.get("cityname"));
        }
        info.add("srctag", address.get("srctag"));
        return info;
    }

    // ---- request helpers

    /** the first point the request names among the given lat/lng keys; null when none */
    private static double[] origin(Call call, String... keys) {
        for (int i = 0; i + 1 < keys.length; i += 2) {
            String lat = call.param(keys[i]);
            String lng = call.param(keys[i + 1]);
            if (!empty(lat) && !empty(lng)) {
                try {
                    double la = Double.parseDouble(lat);
                    double ln = Double.parseDouble(lng);
                    if (Math.abs(la) <= 90 && Math.abs(ln) <= 180 && (la != 0 || ln != 0)) {
                        return new double[]{la, ln};
                    }
                } catch (NumberFormatException ignored) {
                    // not a point: try the next keys
                }
            }
        }
        return null;
    }

    /**
     * Where a text search is made: around the point, else (no point, or one outside the city the
     * passenger picked, cityid) around the centre of that city.
     */
    private static double[] inCity(Call call, double[] point) {
        Object[] city = cityById((int) number(call.param("cityid")));
        if (city == null || point != null && nearestCity(point[0], point[1]) == city) {
            return point;
        }
        return new double[]{(Double) city[2], (Double) city[3]};
    }

    private String passenger(Call call) {
        String token = call.param("token");
        if (!empty(token)) {
            return token;
        }
        String phone = call.param("phone");
        return empty(phone) ? "" : phone;
    }

    private Map<String, JsonObject> commonOf(Call call) {
        return commonAddresses.computeIfAbsent(passenger(call), key -> new LinkedHashMap<String, JsonObject>());
    }

    private List<JsonObject> historyOf(Call call) {
        List<JsonObject> list = history.get(passenger(call));
        if (list == null) {
            return new ArrayList<JsonObject>();
        }
        synchronized (list) {
            return new ArrayList<JsonObject>(list);
        }
    }

    private static String searchId(String text, double[] point) {
        String key = text + (point == null ? "" : "@" + round(point[0]) + "," + round(point[1]));
        return "standin-" + Integer.toHexString(key.hashCode());
    }

    private static String title(String text) {
        StringBuilder title = new StringBuilder();
        for (String word : text.trim().split("\\s+")) {
            if (word.isEmpty()) {
                continue;
            }
            if (title.length() > 0) {
                title.append(' ');
            }
            title.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return title.toString();
    }

    private static double round(double value) {
        return Math.round(value * 1e6) / 1e6;
    }

    private static double number(String text) {
        try {
            return empty(text) ? 0 : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean empty(String text) {
        return text == null || text.isEmpty() || "null".equals(text);
    }
}
