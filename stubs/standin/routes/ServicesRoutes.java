package standin.routes;

import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import standin.Call;
import standin.Reply;
import standin.Router;
import standin.Routes;

/**
 * Stand-in endpoints: number protection (the order's protected number), the key
 * report's traffic event server, the emergency contacts' sync, the emergency alarm, the push
 * server's id and acknowledgement collectors, and a file server for downloads (files published
 * with {@link #publishFile}; a Range request gets that part of the file).
 */
@ServiceProvider(Routes.class)
public class ServicesRoutes implements Routes {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** files to download, by path under /download/ */
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<String, byte[]>();
    /** emergency contacts (their JSON list), by token */
    private static final Map<String, String> CONTACTS = new ConcurrentHashMap<String, String>();
    /** running alarms (order id), by token */
    private static final Map<String, String> ALARMS = new ConcurrentHashMap<String, String>();
    /** the number a user calls a protected number from, by registered number */
    private static final Map<String, String> CALLER_NUMBERS = new ConcurrentHashMap<String, String>();
    private static final AtomicInteger REPORT_IDS = new AtomicInteger(1);

    /** serves the bytes as https://any host/download/&lt;name&gt; */
    public static void publishFile(String name, byte[] content) {
        FILES.put(name, content);
    }

    /** the bind data (encodeData) of an order whose protected number is this one */
    public static String encodeData(String protectedNumber) {
        return java.util.Base64.getEncoder().encodeToString(protectedNumber.getBytes(UTF_8));
    }

    public static void clear() {
        FILES.clear();
        CONTACTS.clear();
        ALARMS.clear();
        CALLER_NUMBERS.clear();
    }

    @Override
    public void addTo(Router router) {
        // number protection (NsMiddleTelService): the protected number of the order's bind data,
        // bound to the caller's number or to the one the caller chose instead (tempTel)
        router.add("/mp/axb/ext/queryBindTel", call -> bindAnswer(call, 1));
        router.add("/mp/axb/ext/preCall", call -> bindAnswer(call, 1));
        router.add("/mp/axb/ext/subbind", call -> {
            String tel = call.param("tel");
            String tempTel = call.param("tempTel");
            if (tel == null || tempTel == null || !tempTel.matches("\\d{6,15}")) {
                return bindError(1, "tel and a valid tempTel are required");
            }
            CALLER_NUMBERS.put(tel, tempTel);
            return bindAnswer(call, 1);
        });
        router.add("/mp/axb/biz/config", call -> {
            JsonObject config = new JsonObject();
            config.addProperty("sequence", 1);
            config.addProperty("showNo", 1);
            config.addProperty("guideText1", "Your number is protected");
            config.addProperty("guideText3", "The other side sees a protected number instead of yours.");
            return Reply.json(config);
        });

        // key report (RpcServiceReport): a report needs its type and the order
        router.add("/trafficevent/report", call -> {
            JsonObject answer = new JsonObject();
            String type = call.param("reporttype");
            if (type == null || type.isEmpty() || call.param("orderid") == null) {
                answer.addProperty("errno", 1);
                answer.addProperty("errmsg", "reporttype and orderid are required");
                return Reply.json(answer);
            }
            answer.addProperty("errno", 0);
            answer.addProperty("reportid", REPORT_IDS.getAndIncrement());
            answer.addProperty("eventid", type);
            answer.addProperty("toast", "Thanks, your report was sent.");
            return Reply.json(answer);
        });

        // emergency contacts (SyncContacterService): type 0 keeps the list sent, type 1 answers it
        router.add("/passenger/syncContacters", call -> {
            String token = call.param("token");
            JsonObject answer = new JsonObject();
            if (token == null || token.isEmpty()) {
                answer.addProperty("errno", 101);
                return Reply.json(answer);
            }
            if ("0".equals(call.param("type"))) {
                String params = call.param("params");
                CONTACTS.put(token, params == null ? "[]" : params);
                answer.addProperty("errno", 0);
            } else {
                String stored = CONTACTS.get(token);
                answer.addProperty("errno", 0);
                answer.add("result", stored == null ? new JsonArray() : new JsonParser().parse(stored));
            }
            return Reply.json(answer);
        });

        // emergency alarm (AlarmService)
        router.add("/passenger/alarm", call -> {
            String token = call.param("token");
            if (empty(token) && empty(call.param("daijiaToken"))) {
                return alarmAnswer(101, 0);
            }
            ALARMS.put(empty(token) ? call.param("daijiaToken") : token, String.valueOf(call.param("oid")));
            JsonObject answer = alarmJson(0, 1);
            answer.addProperty("period", 10);
            answer.addProperty("duration", 60);
            return Reply.json(answer);
        });
        router.add("/passenger/isalarming", call -> alarmAnswer(0, ALARMS.containsKey(String.valueOf(call.param("token"))) ? 1 : 0));
        router.add("/passenger/cancelalarm", call -> {
            String token = String.valueOf(call.param("token"));
            return alarmAnswer(ALARMS.remove(token) != null ? 0 : 1, 0);
        });
        router.add("/passenger/alarmupload", call -> alarmAnswer(call.file("alarmaudio") != null ? 0 : 1,
                ALARMS.containsKey(String.valueOf(call.param("token"))) ? 1 : 0));

        // push server: this device's push ids, message acknowledgements, the GeTui id
        router.add("/server/p_thirdidcollector", call -> Reply.json("{\"errno\":0}"));
        router.add("/server/msgmonitor/update", call -> Reply.json("{\"errno\":0}"));
        router.add("/server/idcollector/p_cidcollector", call -> Reply.json("{\"errno\":0}"));

        // downloads (OneDownload, Downloader): the file, or the bytes a Range asks for
        router.add("/download/*", call -> {
            String name = call.path().substring("/download/".length());
            byte[] file = FILES.get(name);
            if (file == null) {
                return Reply.error(404, "no file " + name);
            }
            String range = call.header("Range");
            if (range == null || !range.startsWith("bytes=")) {
                return Reply.bytes(file, "application/octet-stream");
            }
            String[] bounds = range.substring("bytes=".length()).split("-", -1);
            int start = Integer.parseInt(bounds[0]);
            int end = bounds.length > 1 && !bounds[1].isEmpty()
                    ? Math.min(Integer.parseInt(bounds[1]), file.length - 1) : file.length - 1;
            byte[] part = new byte[Math.max(0, end - start + 1)];
            System.arraycopy(file, start, part, 0, part.length);
            return Reply.bytes(part, "application/octet-stream")
                    .header("Content-Range", "bytes " + start + "-" + end + "/" + file.length);
        });
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static Reply bindAnswer(Call call, int status) {
        String encodeData = call.param("bindData");
        if (empty(encodeData) || empty(call.param("token")) || empty(call.param("sig"))) {
            return bindError(1, "bindData, token and sig are required");
        }
        String protectedNumber;
        try {
            protectedNumber = new String(java.util.Base64.getMimeDecoder().decode(encodeData), UTF_8);
        } catch (IllegalArgumentException e) {
            return bindError(2, "bad bindData");
        }
        JsonObject data = new JsonObject();
        data.addProperty("status", status);
        data.addProperty("tel", protectedNumber);
        data.addProperty("encodeData", encodeData);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("msg", "");
        answer.add("data", data);
        return Reply.json(answer);
    }

    private static Reply bindError(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", message);
        return Reply.json(answer);
    }

    private static Reply alarmAnswer(int errno, int alarming) {
        return Reply.json(alarmJson(errno, alarming));
    }

    private static JsonObject alarmJson(int errno, int alarming) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errno", errno);
        answer.addProperty("alarming", alarming);
        return answer;
    }

    /** the stored emergency contacts of the token (JSON text), null when none were sent */
    public static String contactsOf(String token) {
        return CONTACTS.get(token);
    }
}
