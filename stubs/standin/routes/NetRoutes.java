/*
 * The share URL is built from the request's own host, and the report answer echoes only the
 * record's domain. The DNS answer gives every name asked the single loopback address, whatever the
 * name.
 */
package standin.routes;

import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.Reply;
import standin.Router;
import standin.Routes;

/**
 * Stand-in endpoints: the common web app service (share-trip content), the network
 * report server and the HTTP DNS server.
 */
@ServiceProvider(Routes.class)
public class NetRoutes implements Routes {

    @Override
    public void addTo(Router router) {
        // GeneralRequest.getShareTripInfo: the share content of the trips named
        router.add("/webapp/sharetrips/content", call -> {
            String ids = call.param("sofar_ids");
            String type = call.param("share_type");
            if (ids == null || ids.isEmpty() || type == null) {
                return Reply.error(400, "sofar_ids and share_type are required");
            }
            JsonObject data = new JsonObject();
            data.addProperty("sofar_ids", ids);
            data.addProperty("share_type", Integer.parseInt(type));
            data.addProperty("share_url", "https://" + call.host() + "/webapp/sharetrips/page?sofar_ids=" + ids);
            JsonObject answer = new JsonObject();
            answer.addProperty("errno", 0);
            answer.addProperty("errmsg", "ok");
            answer.add("data", data);
            return Reply.json(answer.toString());
        });
        // net.alletec.ReportUploader: one request report (JSON) a POST; the answer names it
        router.add("netreport.example", "/v1/report", call -> {
            JsonElement record = call.json();
            if (!"POST".equals(call.method()) || record == null || !record.isJsonObject()) {
                return Reply.error(400, "a JSON report record is expected");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("errno", 0);
            answer.addProperty("errmsg", "ok");
            answer.add("domain", record.getAsJsonObject().get("domain"));
            return Reply.json(answer.toString());
        });
        // selvolor.HttpDnsManager: every host name asked for is on this machine (loopback), 60 s
        router.add("httpdns.example", "/v1/resolve", call -> {
            JsonElement param = call.json();
            JsonElement names = param != null && param.isJsonObject() ? param.getAsJsonObject().get("hostNames") : null;
            if (names == null || !names.isJsonArray() || names.getAsJsonArray().size() == 0) {
                return Reply.error(400, "hostNames are required");
            }
            JsonArray records = new JsonArray();
            for (JsonElement name : names.getAsJsonArray()) {
                JsonObject ip = new JsonObject();
                ip.addProperty("ip", "127.0.0.1");
                JsonArray ips = new JsonArray();
                ips.add(ip);
                JsonObject record = new JsonObject();
                record.add("host", name);
                record.add("ips", ips);
                record.addProperty("ttl", 60);
                records.add(record);
            }
            JsonObject answer = new JsonObject();
            answer.add("records", records);
            return Reply.json(answer.toString());
        });
    }
}
