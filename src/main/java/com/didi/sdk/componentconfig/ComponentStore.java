/*
 * Fetches the current city's component settings over RPC, parses them with Gson and swaps them in
 * whole, then fires the update event so receivers can re-read. Parsing keeps each item's "data"
 * block as raw JSON text rather than typed fields. getComponentConfig starts the fetch and
 * handleResponse accepts or drops the answer. getConfig then walks the last accepted list in
 * server order and returns the first item that fits. Until a good answer arrives the list is
 * empty, so getConfig answers null for everything.
 */
package com.didi.sdk.componentconfig;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.app.DIDIBaseApplication;
import com.didi.sdk.common.DDRpcServiceHelper;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.store.BaseStore;
import com.didi.sdk.util.CommonParamsUtil;
import com.didi.sdk.util.SingletonHolder;
import com.didichuxing.foundation.rpc.RpcService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The components' settings for the current city (GET /api/component): per component and product,
 * the items that apply to a scene, order type and car level. Loaded again for each city; the
 * receivers get a ComponentConfigEvent(EVENT_UPDATED) when a new set is in.
 */
public class ComponentStore extends BaseStore {

    /**
     * Base URL that the shared RpcServiceFactory resolves ComponentService requests against.
     */
    public static final String URL = "https://api.rides.example";
    /**
     * Event type dispatched after each accepted response, including one whose list is empty.
     */
    public static final String EVENT_UPDATED = "component_config_updated";

    private final Logger logger = LoggerFactory.getLogger("ComponentStore");

    /**
     * Keeps the raw JSON of each item's "data", read later into the class a component asks for.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(ConfigData.class, new JsonDeserializer<ConfigData>() {
                @Override
                public ConfigData deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
                    ConfigData data = new ConfigData();
                    // toString yields the element's compact JSON, so objects, arrays and plain
                    // values are all kept as text whatever their shape.
                    data.json = json.toString();
                    return data;
                }
            })
            .create();

    /**
     * Volatile because the response thread replaces the reference while UI code reads it. The
     * shown code only swaps the whole list, so a getConfig loop keeps the list it started with.
     */
    private volatile List<ComponentConfig> configs = new ArrayList<ComponentConfig>();

    private ComponentStore() {
        super("framework-ComponentStore");
    }

    public static ComponentStore getInstance() {
        return SingletonHolder.getInstance(ComponentStore.class);
    }

    /**
     * Latitude and longitude are sent only when latLng is given; the city id is always put, even
     * when null.
     */
    public void getComponentConfig(String cityId, LatLng latLng) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("city_id", cityId);
        if (latLng != null) {
            params.put("lat", latLng.latitude);
            params.put("lng", latLng.longitude);
        }
        // The map returned here, with the common parameters added, is the one sent.
        params = CommonParamsUtil.addCommonParam(params, DIDIBaseApplication.getAppContext());
        // A fresh RpcService is built for each call from the shared factory.
        ComponentService service = DDRpcServiceHelper.getRpcServiceFactory().newRpcService(ComponentService.class, URL);
        service.getComponentConfig(params, new RpcService.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            @Override
            public void onFailure(IOException e) {
                // On failure only a log line is written; the previous configs stay and no event
                // fires.
                logger.error("component config failed: " + e);
            }
        });
    }

    /**
     * Gson's syntax errors are RuntimeExceptions, so malformed text is logged and dropped here
     * instead of crashing the callback.
     */
    void handleResponse(String result) {
        Response response;
        try {
            response = gson.fromJson(result, Response.class);
        } catch (RuntimeException e) {
            logger.error("component config unreadable: " + e);
            return;
        }
        // errno defaults to -1, so an answer without errno is rejected like an error. For example
        // {"errno":0,"data":[]} passes, empties the list and still fires the event.
        if (response == null || response.errno != 0 || response.data == null) {
            return;
        }
        // Assigned before dispatch so receivers calling getConfig see the new set.
        configs = response.data;
        dispatchEvent(new ComponentConfigEvent(EVENT_UPDATED));
    }

    /**
     * The first item of the param's component and product whose scene, order type and car level
     * fit (a param's -1 or null matches any); null when nothing is set for it.
     */
    public ConfigItem getConfig(ComponentParam param) {
        if (param == null || param.componentId == null) {
            return null;
        }
        for (ComponentConfig config : configs) {
            // The product filter applies only when both ids are set. A param product of "p1" skips
            // a config with "p2" but matches one with no product_id.
            if (!param.componentId.equals(config.componentId)
                    || (param.productId != null && config.productId != null && !param.productId.equals(config.productId))
                    || config.items == null) {
                continue;
            }
            for (ConfigItem item : config.items) {
                // Example: param scene null, orderType 2, carLevel -1 returns the first item with
                // orderType 2 in the first config that passed the filter.
                if ((param.sceneType == null || param.sceneType.equals(item.scene))
                        && (param.orderType == -1 || param.orderType == item.orderType)
                        && (param.carLevel == -1 || param.carLevel == item.carLevel)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * errno starts at -1 so a missing field reads as failure.
     */
    private static class Response {
        @SerializedName("errno")
        int errno = -1;
        @SerializedName("data")
        List<ComponentConfig> data;
    }

    private static class ComponentConfig {
        @SerializedName("component_id")
        String componentId;
        @SerializedName("product_id")
        String productId;
        @SerializedName("items")
        List<ConfigItem> items;
    }
}
