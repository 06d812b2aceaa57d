package standin.routes;

import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.google.gson.JsonObject;

import standin.Reply;
import standin.Router;
import standin.Routes;

/**
 * Stand-in endpoints of part net: the common web app service (share-trip content).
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
    }
}
