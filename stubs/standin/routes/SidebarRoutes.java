package standin.routes;

import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import standin.Call;
import standin.Reply;
import standin.Router;
import standin.Routes;

/**
 * Stand-in endpoints: the side bar's config (entries) and red points, the
 * passenger's profile (save, avatar upload, the age and trade lists), the trip history (pages,
 * delete, invoice by email), the automatic trip sharing settings, the car camera setting, the
 * update check and the user guide's lookups.
 *
 * A plain stand-in: what a passenger saved lives in memory by token (a call without a token is
 * answered errno 101, "sign in again"). A passenger's trips are the orders the passenger made on
 * the order stand-in (newest first), less the ones deleted; a test gives an update with
 * {@link #publishUpdate}, other side bar entries with {@link #setEntrances}.
 */
@ServiceProvider(Routes.class)
public class SidebarRoutes implements Routes {

    private static final int PAGE_SIZE = 10;
    private static final int NOT_SIGNED_IN = 101;

    /** side bar entries: entranceId, name, url */
    private static volatile String[][] entrances = {
            {"recommend", "Invite friends", "https://page.example/sidebar/recommend"},
            {"driverReg", "Drive with us", "https://page.example/sidebar/driver"},
    };
    private static volatile int entrancesVersion = 1;
    /** token → the ids of the trips deleted from the history */
    private static final Map<String, Set<String>> DELETED = new ConcurrentHashMap<String, Set<String>>();
    /** token → profile fields */
    private static final Map<String, JsonObject> PROFILES = new ConcurrentHashMap<String, JsonObject>();
    /** avatar name (the token's and the picture's hashes, so each upload has its own address) → avatar bytes */
    private static final Map<String, byte[]> AVATARS = new ConcurrentHashMap<String, byte[]>();
    /** token → automatic trip sharing settings (JSON text the app sent) */
    private static final Map<String, String> AUTO_SHARE = new ConcurrentHashMap<String, String>();
    /** passenger id → car camera state (1 on, 2 off) */
    private static final Map<String, Integer> CAMERA = new ConcurrentHashMap<String, Integer>();
    /** token → the wallet's voucher red point */
    private static final Map<String, Boolean> VOUCHER_RED_POINTS = new ConcurrentHashMap<String, Boolean>();
    /** the version offered by the update check: version name, download URL, message; none when null */
    private static volatile Object[] update;

    private static final String[][] AGES = {{"1", "Under 18"}, {"2", "18-24"}, {"3", "25-34"}, {"4", "35-44"}, {"5", "45 or more"}};
    private static final String[][] TRADES = {{"1", "Technology"}, {"2", "Finance"}, {"3", "Health"}, {"4", "Education"},
            {"5", "Commerce"}, {"6", "Transport"}, {"7", "Other"}};

    /** The side bar's configured entries (entranceId, name, url each); the config's version changes. */
    public static void setEntrances(String[][] configured) {
        entrances = configured;
        entrancesVersion++;
    }

    /** An order as the history answers it: ended and cancelled ones are done, the others in progress. */
    private static JsonObject trip(OrderBaseRoutes.Order order) {
        JsonObject trip = new JsonObject();
        trip.addProperty("oid", order.oid);
        trip.addProperty("product_type", String.valueOf(order.businessId));
        trip.addProperty("setup_time", order.createTime);
        trip.addProperty("from_name", order.fromName);
        trip.addProperty("to_name", order.toName);
        trip.addProperty("status_desc", order.status == OrderBaseRoutes.ENDED ? "Finished"
                : order.status == OrderBaseRoutes.CANCELLED ? "Cancelled" : "In progress");
        JsonObject extra = new JsonObject();
        extra.addProperty("is_pay", PaymentRoutes.paid(order.oid) ? 1 : 0);
        extra.addProperty("order_status", order.status);
        trip.add("extra_data", extra);
        return trip;
    }

    /** What the passenger with this token saved of the profile; null when nothing. */
    public static JsonObject profile(String token) {
        return PROFILES.get(token);
    }

    /** What the passenger with this token saved, as the profile call answers it: the nickname, the age and trade with their names, the avatar. */
    public static JsonObject savedProfile(String token) {
        JsonObject saved = token == null ? null : PROFILES.get(token);
        if (saved == null) {
            return new JsonObject();
        }
        JsonObject answer;
        synchronized (saved) {
            answer = saved.deepCopy();
        }
        if (answer.has("nick")) {
            answer.add("nickname", answer.get("nick"));
        }
        named(answer, "age", AGES);
        named(answer, "trade", TRADES);
        return answer;
    }

    /** The field's saved id as the profile answers it: "id|name" of the list's entry. */
    private static void named(JsonObject profile, String field, String[][] list) {
        for (String[] entry : list) {
            if (profile.has(field) && entry[0].equals(profile.get(field).getAsString())) {
                profile.addProperty(field, entry[0] + "|" + entry[1]);
            }
        }
    }

    /** The automatic trip sharing settings the passenger with this token synced; null when none. */
    public static String autoShareSettings(String token) {
        return AUTO_SHARE.get(token);
    }

    public static void setVoucherRedPoint(String token, boolean shown) {
        VOUCHER_RED_POINTS.put(token, shown);
    }

    /**
     * Offers a version (its name, e.g. "1.1") to the update check, with its download URL and its
     * news ("|" between lines); a null url takes the offer away.
     */
    public static void publishUpdate(String version, String url, String message) {
        update = url == null ? null : new Object[]{version, url, message};
    }

    @Override
    public void addTo(Router router) {
        router.add("/api/usercenter", call -> Reply.json(sidebarConfig()));
        router.add("/passenger/getredpoint", call -> {
            String token = call.param("token");
            if (empty(token)) {
                return Reply.json(notSignedIn());
            }
            JsonObject answer = ok();
            answer.addProperty("is_red", Boolean.TRUE.equals(VOUCHER_RED_POINTS.get(token)) ? 1 : 2);
            return Reply.json(answer);
        });
        router.add("/passenger/updateprofile", this::updateProfile);
        router.add("/comm/api/updateprofile", this::uploadAvatar);
        router.add("/sidebar/avatar/*", call -> {
            String name = call.path().substring(call.path().lastIndexOf('/') + 1);
            byte[] avatar = AVATARS.get(name.endsWith(".jpg") ? name.substring(0, name.length() - 4) : name);
            return avatar == null ? Reply.error(404, "no avatar") : Reply.bytes(avatar, "image/jpeg");
        });
        router.add("/comm/api/getcfglist", call -> {
            String type = call.param("list_type");
            String[][] list = "1".equals(type) ? TRADES : "2".equals(type) ? AGES : null;
            if (list == null) {
                return Reply.error(400, "list_type 1 (trades) or 2 (ages) is expected");
            }
            JsonArray items = new JsonArray();
            for (String[] entry : list) {
                JsonObject item = new JsonObject();
                item.addProperty("list_id", entry[0]);
                item.addProperty("name", entry[1]);
                items.add(item);
            }
            JsonObject answer = ok();
            answer.add("list_info", items);
            return Reply.json(answer);
        });
        router.add("/passenger/history", this::history);
        router.add("/passenger/deleteorder", call -> {
            String token = call.param("token");
            if (empty(token)) {
                return Reply.json(notSignedIn());
            }
            DELETED.computeIfAbsent(token, key -> ConcurrentHashMap.newKeySet()).add(String.valueOf(call.param("oid")));
            return Reply.json(ok());
        });
        router.add("/passenger/invoice", call -> {
            if (empty(call.param("token"))) {
                return Reply.json(notSignedIn());
            }
            String email = call.param("email");
            JsonElement orders = parse(call.param("orders"));
            if (empty(email) || !email.contains("@") || orders == null || !orders.isJsonArray() || orders.getAsJsonArray().size() == 0) {
                return Reply.json(error(1, "an email and the orders are required"));
            }
            return Reply.json(ok());
        });
        router.add("/passenger/syncTravelSafetySettings", call -> {
            String token = call.param("token");
            if (empty(token)) {
                return Reply.json(notSignedIn());
            }
            JsonObject answer = ok();
            if ("0".equals(call.param("type"))) {
                JsonElement settings = parse(call.param("params"));
                if (settings == null || !settings.isJsonObject()) {
                    return Reply.json(error(1, "the settings are missing"));
                }
                AUTO_SHARE.put(token, settings.toString());
            } else {
                JsonElement settings = parse(AUTO_SHARE.get(token));
                if (settings != null) {
                    answer.add("result", settings);
                }
            }
            return Reply.json(answer);
        });
        router.add("/internal/privacy/monitor", call -> {
            String uid = call.param("passengerId");
            JsonObject answer = new JsonObject();
            if (empty(uid)) {
                answer.addProperty("code", NOT_SIGNED_IN);
                answer.addProperty("message", "Sign in again");
                return Reply.json(answer);
            }
            String state = call.param("monitorStatus");
            if (!"GET".equals(call.method()) && state != null) {
                CAMERA.put(uid, Integer.parseInt(state));
            }
            answer.addProperty("code", 0);
            answer.addProperty("message", "ok");
            answer.addProperty("monitorStatus", CAMERA.containsKey(uid) ? CAMERA.get(uid) : 2);
            return Reply.json(answer);
        });
        router.add("/api/update/index", call -> {
            JsonObject answer = ok();
            Object[] offered = update;
            if (offered != null && newer((String) offered[0], call.param("appversion"))) {
                answer.addProperty("version", (String) offered[0]);
                answer.addProperty("update_url", (String) offered[1]);
                answer.addProperty("update_msg", (String) offered[2]);
                answer.addProperty("update_title", "New version");
                answer.addProperty("update_btn", "Update");
                answer.addProperty("ignore_btn", "Later");
            }
            answer.addProperty("exp_user", 0);
            return Reply.json(answer);
        });
        router.add("/api/v2/p_checkvipuser", call -> {
            if (empty(call.param("token"))) {
                return Reply.json(notSignedIn());
            }
            JsonObject data = new JsonObject();
            data.addProperty("is_vip", "false");
            JsonObject answer = ok();
            answer.add("data", data);
            return Reply.json(answer);
        });
        // the wallet page's pay setup: the channel's pay parameters for the order
        router.add("/gulfstream/api/v1/passenger/pChargePay", call -> {
            if (empty(call.param("token"))) {
                return Reply.json(notSignedIn());
            }
            String orderId = call.param("pay_order_id");
            String mode = call.param("payment_mode");
            if (empty(orderId) || empty(mode)) {
                return Reply.json(error(1, "pay_order_id and payment_mode are required"));
            }
            JsonObject answer = ok();
            answer.addProperty("order_pay_status", 0);
            String nonce = Integer.toHexString((orderId + mode).hashCode());
            switch (mode) {
                case "127":
                    answer.addProperty("appId", "standin-wx-app");
                    answer.addProperty("partnerid", "standin-partner");
                    answer.addProperty("prepayid", "prepay-" + orderId);
                    answer.addProperty("package", "Sign=WXPay");
                    answer.addProperty("noncestr", nonce);
                    answer.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                    answer.addProperty("sign", "standin");
                    break;
                case "129":
                    answer.addProperty("appId", "standin-qq-app");
                    answer.addProperty("bargainorId", "standin-bargainor");
                    answer.addProperty("token_id", "token-" + orderId);
                    answer.addProperty("nonce", nonce);
                    answer.addProperty("sig", "standin");
                    break;
                case "137":
                    answer.addProperty("prepaystr", "out_trade_no=\"" + orderId + "\"&subject=\"ride card\"&nonce=\"" + nonce + "\"");
                    break;
                default:
                    return Reply.json(error(2, "payment_mode " + mode + " is not offered"));
            }
            return Reply.json(answer);
        });
        router.add("/geo/reversecoding", call -> {
            JsonObject fastCar = new JsonObject();
            fastCar.addProperty("open", 1);
            JsonObject project = new JsonObject();
            project.addProperty("open", 1);
            project.add("fast_car", fastCar);
            JsonObject answer = ok();
            answer.add("project_info", project);
            return Reply.json(answer);
        });
    }

    private JsonObject sidebarConfig() {
        JsonObject answer = ok();
        answer.addProperty("version", entrancesVersion);
        JsonArray list = new JsonArray();
        for (String[] entry : entrances) {
            JsonObject item = new JsonObject();
            item.addProperty("entranceId", entry[0]);
            item.addProperty("name", entry[1]);
            item.addProperty("url", entry[2]);
            item.addProperty("icon", "");
            list.add(item);
        }
        answer.add("entrance", list);
        answer.add("redDots", new JsonArray());
        answer.add("description", new JsonArray());
        return answer;
    }

    private Reply updateProfile(Call call) {
        String token = call.param("token");
        if (empty(token)) {
            return Reply.json(notSignedIn());
        }
        JsonObject profile = PROFILES.computeIfAbsent(token, key -> new JsonObject());
        synchronized (profile) {
            for (String field : new String[]{"nick", "gender", "age", "trade", "corp", "employ", "sign", "lang", "first_name", "last_name"}) {
                String value = call.param(field);
                if (value != null) {
                    profile.addProperty(field, value);
                }
            }
        }
        return Reply.json(ok());
    }

    private Reply uploadAvatar(Call call) {
        String token = call.param("token");
        if (empty(token)) {
            return Reply.json(notSignedIn());
        }
        byte[] picture = call.file("head_file");
        if (picture == null || picture.length == 0) {
            return Reply.json(error(1, "head_file is missing"));
        }
        String name = Integer.toHexString(token.hashCode()) + "-" + Integer.toHexString(Arrays.hashCode(picture));
        AVATARS.put(name, picture);
        JsonObject answer = ok();
        answer.addProperty("head_url", "http://" + (call.header("Host") == null ? "127.0.0.1" : call.header("Host"))
                + "/sidebar/avatar/" + name + ".jpg");
        JsonObject profile = PROFILES.computeIfAbsent(token, key -> new JsonObject());
        synchronized (profile) {
            profile.add("avatar", answer.get("head_url"));
        }
        return Reply.json(answer);
    }

    private Reply history(Call call) {
        String token = call.param("token");
        if (empty(token)) {
            return Reply.json(notSignedIn());
        }
        int page;
        try {
            page = Integer.parseInt(call.param("pagenum"));
        } catch (RuntimeException noPage) {
            page = 0;
        }
        List<JsonObject> trips = trips(token);
        JsonArray waiting = new JsonArray();
        JsonArray done = new JsonArray();
        int from = page * PAGE_SIZE;
        for (int i = from; i < Math.min(from + PAGE_SIZE, trips.size()); i++) {
            JsonObject trip = trips.get(i);
            int status = trip.getAsJsonObject("extra_data").get("order_status").getAsInt();
            if (status == OrderBaseRoutes.ENDED || status == OrderBaseRoutes.CANCELLED) {
                done.add(trip);
            } else {
                waiting.add(trip);
            }
        }
        JsonObject answer = ok();
        answer.addProperty("havenext", from + PAGE_SIZE < trips.size() ? 1 : 0);
        answer.add("order_waiting", waiting);
        answer.add("order_done", done);
        return Reply.json(answer);
    }

    /** The orders the passenger made, newest first, less the ones deleted. */
    private static List<JsonObject> trips(String token) {
        Set<String> deleted = DELETED.getOrDefault(token, Collections.<String>emptySet());
        List<JsonObject> trips = new ArrayList<JsonObject>();
        for (OrderBaseRoutes.Order order : OrderBaseRoutes.ordersOf(token)) {
            if (!deleted.contains(order.oid)) {
                trips.add(0, trip(order));
            }
        }
        return trips;
    }

    /** Whether the version (e.g. "1.10.2") is newer than the other one; anything is newer than none. */
    private static boolean newer(String version, String than) {
        String[] a = version.split("\\.");
        String[] b = empty(than) ? new String[0] : than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? number(a[i]) : 0;
            int y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return empty(than);
    }

    private static int number(String part) {
        String digits = part.replaceAll("[^0-9].*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private static JsonElement parse(String json) {
        try {
            return json == null || json.isEmpty() ? null : JsonParser.parseString(json);
        } catch (RuntimeException notJson) {
            return null;
        }
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static JsonObject ok() {
        return error(0, "ok");
    }

    private static JsonObject notSignedIn() {
        return error(NOT_SIGNED_IN, "Sign in again");
    }

    private static JsonObject error(int errno, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errno", errno);
        answer.addProperty("errmsg", message);
        return answer;
    }
}
