/*
 * Builds and sends the business's requests in two ways. The order requests copy their values from
 * the form or from the current order into a plain map and hand it to DTSDKRequest or to the order
 * service. The car requests go through one shared CarRequest from get(). That instance holds a
 * CarApi proxy, made by RpcServiceFactory over the business host and passed through
 * RPCServiceWrapper. params() merges the base parameters with the call's pairs, and each call gets
 * a new model object through getRpcCallback.
 */
package com.garmetro.guarana.net;

import android.content.Context;

import com.didi.onecar.component.cartype.CarTypeConfigHelper;
import com.didi.onecar.data.home.FormStore;
import com.didi.sdk.address.address.entity.Address;
import com.didi.travel.psnger.DiDiTravelSDK;
import com.didi.travel.psnger.core.order.OrderService;
import com.didi.travel.psnger.model.response.CarHasEvaluateData;
import com.didi.travel.psnger.model.response.CarNoEvaluateData;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.model.response.EstimateModel;
import com.didi.travel.psnger.model.response.IMOrNOSecurity;
import com.didi.travel.psnger.model.response.NearDrivers;
import com.didi.travel.psnger.model.response.NextHistoryOrder;
import com.didi.travel.psnger.model.response.NextOrderState;
import com.didi.travel.psnger.model.response.PayEnterpriseSelectModel;
import com.didi.travel.psnger.model.response.PoimapRecommendModel;
import com.didi.travel.psnger.net.DTSDKRequest;
import com.didi.travel.psnger.net.base.BaseObject;
import com.didi.travel.psnger.net.base.BaseRequest;
import com.didi.travel.psnger.net.base.RPCServiceWrapper;
import com.didi.travel.psnger.net.base.ResponseListener;
import com.didi.travel.psnger.service.module.DiDiHostGroupManager;
import com.didi.travel.psnger.store.DDTravelConfigStore;
import com.didi.travel.psnger.store.DDTravelOrderStore;
import com.didichuxing.foundation.io.StringDeserializer;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The business's requests. The order requests (estimate, create, status, detail, cancel) go
 * through DTSDKRequest; the others to the car paths of the business host. Each answer reaches the
 * listener on the main thread; a null listener is allowed.
 */
public class CarRequest extends BaseRequest {

    /**
     * The one shared instance; get() replaces it whenever the business host it was built for is no
     * longer the current one.
     */
    private static CarRequest instance;

    /**
     * Always the application context, since get() passes context.getApplicationContext(), so the
     * shared instance does not hold on to the caller's activity.
     */
    private final Context context;
    /**
     * The host the proxy was built over, kept so that get() can tell when the host manager has
     * moved to another one.
     */
    private final String host;
    /**
     * Made once per instance; every car request of this instance uses this proxy, so its base URL
     * is fixed to the host above.
     */
    private final CarApi api;

    /**
     * Only get() calls this, under its lock, so at most one instance is built at a time.
     */
    private CarRequest(Context context) {
        this.context = context;
        this.host = DiDiHostGroupManager.getInstance().getDiDiBizHost();
        this.api = RPCServiceWrapper.wrap(context,
                new RpcServiceFactory(context).newRpcService(CarApi.class, host));
    }

    /**
     * Synchronized so that callers racing on the first call or on a host change end up with the
     * same instance. For example, with an instance built for host A, a call made after the host
     * manager returns B builds a new instance over B, and later calls that see B reuse it.
     */
    private static synchronized CarRequest get(Context context) {
        String host = DiDiHostGroupManager.getInstance().getDiDiBizHost();
        // The host is compared with equals, so a new host string with the same text keeps the
        // existing instance.
        if (instance == null || !instance.host.equals(host)) {
            instance = new CarRequest(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Takes alternating key and value arguments and puts them over the base parameters, so a pair
     * can replace a base value of the same key. A trailing key without a value is dropped: with
     * ("oid", "123", "flag") the loop puts oid at i = 0 and stops at i = 2, because 3 < 3 fails.
     */
    private HashMap<String, Object> params(Object... keyValues) {
        HashMap<String, Object> all = createBaseParams(context);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            // Keys go through String.valueOf, so a non-string key is stored as its text; a later
            // pair with the same key overwrites an earlier one.
            all.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
        }
        return all;
    }

    // ---- order requests ----

    public static Object getEstimatePriceCoupon(Context context, Map params, ResponseListener<EstimateModel> listener) {
        // The caller's map is passed on as it is, with no base parameters added, and the result of
        // DTSDKRequest is returned unchanged.
        return DTSDKRequest.getInstance(context).getEstimatePrice(params, listener);
    }

    /**
     * Creates an order from the form (its business, car type, pay way, pickup, destination and
     * departure time) through the order service, which starts following it.
     */
    public static void createOrder(Context context, ResponseListener<CarOrder> listener) {
        // The form is read at the moment of the call, so the order takes whatever business,
        // addresses and time the form holds then.
        FormStore form = FormStore.getInstance();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("business_id", form.bizCode);
        // The level sent is the car type name that CarTypeConfigHelper gives for the form's
        // business code.
        params.put("require_level", CarTypeConfigHelper.getCarTypeName(form.bizCode));
        params.put("payments_type", form.getBusinessType());
        // The prefixes make the keys flat and flng for the pickup and tlat and tlng for the
        // destination; each display name goes under its own key.
        putAddress(params, "f", "fromName", form.getFromAddress2());
        putAddress(params, "t", "toName", form.getToAddress2());
        params.put("departure_time", form.getDepartureTime2());
        ((OrderService) DiDiTravelSDK.getTravelService(context, DiDiTravelSDK.ORDER_SERVICE)).createOrder(context, params, listener);
    }

    /**
     * A null address adds no keys at all, so the request goes out without that point rather than
     * with empty values.
     */
    private static void putAddress(Map<String, Object> params, String prefix, String nameKey, Address address) {
        if (address != null) {
            params.put(prefix + "lat", address.getLatitude());
            params.put(prefix + "lng", address.getLongitude());
            params.put(nameKey, address.getDisplayName());
        }
    }

    /**
     * Cancels the current order; nothing is sent without one.
     */
    public static void cancelOrder(Context context, ResponseListener<BaseObject> listener) {
        CarOrder order = DDTravelOrderStore.getOrder();
        // Without a current order nothing is sent and the listener is never called.
        if (order == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("oid", order.oid);
        DTSDKRequest.getInstance(context).cancelOrder(params, listener);
    }

    /**
     * Builds its own map with only oid and query_type; no base parameters are added here.
     */
    public static void queryOrderStatus(Context context, String oid, int queryType, ResponseListener<NextOrderState> listener) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("oid", oid);
        params.put("query_type", queryType);
        DTSDKRequest.getInstance(context).getOrderStatus(params, listener);
    }

    /**
     * Returns the map of parameters it sent rather than a handle to the request.
     */
    public static Object getOrderDetail(Context context, String oid, ResponseListener<NextHistoryOrder> listener) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("oid", oid);
        DTSDKRequest.getInstance(context).getOrderDetail(params, listener);
        return params;
    }

    // ---- car requests ----

    public static void doBubbleSelect(Context context, Object estimateParams, String estimateId, String estimateTraceId,
                                      ResponseListener<BaseObject> listener) {
        // Each car request calls get() first, so it uses the proxy of the host that is current at
        // the time of the call.
        CarRequest r = get(context);
        // Each call gets a new BaseObject, so answers of calls that overlap never share one model.
        r.api.bubbleSelect(r.params("estimate_id", estimateId, "estimate_trace_id", estimateTraceId),
                r.getRpcCallback(listener, new BaseObject()));
    }

    public static void getConfig(Context context, int configVersion, ResponseListener<BaseObject> listener) {
        CarRequest r = get(context);
        // The anonymous model adds one step after the base parse: only an answer with errno 0
        // stores the car config URLs. An error answer leaves the stored URLs as they were.
        r.api.config(r.params("config_version", configVersion), r.getRpcCallback(listener, new BaseObject() {
            @Override
            protected void parse(JSONObject obj) {
                super.parse(obj);
                if (errno == 0) {
                    DDTravelConfigStore.getInstance().setCarConfigUrls(obj);
                }
            }
        }));
    }

    public static void getRecommendDest(Context context, ResponseListener<PoimapRecommendModel> listener) {
        CarRequest r = get(context);
        // With no pickup on the form, the request carries only the base parameters.
        Address from = FormStore.getInstance().getFromAddress2();
        HashMap<String, Object> params = r.params();
        putAddress(params, "f", "fromName", from);
        r.api.recommendDest(params, r.getRpcCallback(listener, new PoimapRecommendModel()));
    }

    public static void updateLocationFlag(Context context, String oid, int flag, String extra, ResponseListener<BaseObject> listener) {
        CarRequest r = get(context);
        // The flag and its extra text are sent together with the order id as plain form fields.
        r.api.locationFlag(r.params("oid", oid, "flag", flag, "extra", extra), r.getRpcCallback(listener, new BaseObject()));
    }

    public static void doComment(Context context, String oid, int level, String tags, String comment,
                                 ResponseListener<CarHasEvaluateData> listener) {
        CarRequest r = get(context);
        // The comment text goes under the key content; level and tags are sent as given.
        r.api.comment(r.params("oid", oid, "level", level, "tags", tags, "content", comment),
                r.getRpcCallback(listener, new CarHasEvaluateData()));
    }

    /**
     * Sets the passenger's PIN, the code the driver of a regular taxi asks for at pick-up.
     */
    public static void setPin(Context context, String pin, ResponseListener<BaseObject> listener) {
        CarRequest r = get(context);
        // The PIN goes under the key pin, on top of the base parameters.
        r.api.setPin(r.params("pin", pin), r.getRpcCallback(listener, new BaseObject()));
    }

    public static void getCommentFlag(Context context, String oid, ResponseListener<CarNoEvaluateData> listener) {
        CarRequest r = get(context);
        // Asks about the order given rather than the current one, so it also works for an order
        // that has ended.
        r.api.commentFlag(r.params("oid", oid), r.getRpcCallback(listener, new CarNoEvaluateData()));
    }

    public static void getCommentData(Context context, String oid, ResponseListener<CarHasEvaluateData> listener) {
        CarRequest r = get(context);
        r.api.commentData(r.params("oid", oid), r.getRpcCallback(listener, new CarHasEvaluateData()));
    }

    public static void getIMOrNOSecurityConfig(Context context, String oid, int type, ResponseListener<IMOrNOSecurity> listener) {
        CarRequest r = get(context);
        // The type argument goes under the key type.
        r.api.imSecurity(r.params("oid", oid, "type", type), r.getRpcCallback(listener, new IMOrNOSecurity()));
    }

    /**
     * Asks over HTTP for the drivers near the point (the push channel asks the same through
     * PushManager).
     */
    public static void sendLocationCallNearDrivers(Context context, int channel, String mapType, double lat, double lng,
                                                   int carLevelType, int orderStage, ResponseListener listener) {
        CarRequest r = get(context);
        // The order stage goes under the key order_stat. The listener is a raw ResponseListener,
        // so its type is not checked against the NearDrivers model the answer is read into.
        r.api.nearDrivers(r.params("channel", channel, "map_type", mapType, "lat", lat, "lng", lng,
                "car_level_type", carLevelType, "order_stat", orderStage),
                r.getRpcCallback(listener, new NearDrivers()));
    }

    public static void getPayEnterpriseCompanyList(Context context, ResponseListener<PayEnterpriseSelectModel> listener) {
        CarRequest r = get(context);
        // The three enterprise lists share one path, and level picks the depth: 0 lists companies,
        // 1 the cost centers of a company, 2 the projects of a cost center.
        r.api.enterpriseList(r.params("level", 0), r.getRpcCallback(listener, new PayEnterpriseSelectModel()));
    }

    public static void getPayEnterpriseCostCenterList(Context context, String memberId, String companyId,
                                                      ResponseListener<PayEnterpriseSelectModel> listener) {
        CarRequest r = get(context);
        // Level 1 needs the member and the company the cost centers belong to.
        r.api.enterpriseList(r.params("level", 1, "member_id", memberId, "company_id", companyId),
                r.getRpcCallback(listener, new PayEnterpriseSelectModel()));
    }

    public static void getPayEnterpriseProjectList(Context context, String memberId, String companyId, String costCenterId,
                                                   ResponseListener<PayEnterpriseSelectModel> listener) {
        CarRequest r = get(context);
        // Level 2 adds the cost center to the keys of level 1.
        r.api.enterpriseList(r.params("level", 2, "member_id", memberId, "company_id", companyId,
                "cost_center_id", costCenterId), r.getRpcCallback(listener, new PayEnterpriseSelectModel()));
    }

    /**
     * The car paths of the business host; each takes a form and answers JSON text.
     */
    public interface CarApi extends RpcService {

        /**
         * Each method posts to the business host followed by its path. BodyParameter with the name
         * "" turns the map's entries into the form's fields. The answer is read as one string and
         * handed to the callback on the main thread. A new call needs all four annotations and
         * both parameter annotations in the same way.
         */
        @Path("car/bubbleSelect") @Post @Serialization(FormSerializer.class) @Deserialization(StringDeserializer.class)
        void bubbleSelect(@BodyParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.MAIN) Callback<String> callback);

        @Path("car/config") @Post @Serialization(FormSerializer.class) @Deserialization(StringDeserializer.class)
        void config(@BodyParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.MAIN) Callback<String> callback);

        @Path("car/recommendDest") @Post @Serialization(FormSerializer.class) @Deserialization(StringDeserializer.class)
        void recommendDest(@BodyParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.MAIN) Callback<String> callback);

        @Path("car/locationFlag") @Post @Serialization(FormSerializer.class) @Deserialization(StringDeserializer.class)
        void locationFlag(@BodyParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.MAIN) Callback<String> callback);

        @Path("car/comment") @Post @Serialization(FormSerializer.class) @Deserialization(StringDeserializer.class)
        void comment(@BodyParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.MAIN) Callback<String> callback);

        @Path("car/commentFlag") @Post @Serialization(FormSerializer.class) @Deserialization(StringDeserializer.class)
        void commentFlag(@BodyParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.MAIN) Callback<String> callback);

        @Path("car/commentData") @Post @Serialization(FormSerializer.class) @Deserialization(StringDeserializer.class)
        void commentData(@BodyParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.MAIN) Callback<String> callback);

        @Path("car/setPin") @Post @Serialization(FormSerializer.class) @Deserialization(StringDeserializer.class)
        void setPin(@BodyParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.MAIN) Callback<String> callback);

        @Path("car/imSecurity") @Post @Serialization(FormSerializer.class) @Deserialization(StringDeserializer.class)
        void imSecurity(@BodyParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.MAIN) Callback<String> callback);

        @Path("car/nearDrivers") @Post @Serialization(FormSerializer.class) @Deserialization(StringDeserializer.class)
        void nearDrivers(@BodyParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.MAIN) Callback<String> callback);

        /**
         * One method for all three enterprise levels; the level key in the map tells the server
         * which list to return.
         */
        @Path("car/enterpriseList") @Post @Serialization(FormSerializer.class) @Deserialization(StringDeserializer.class)
        void enterpriseList(@BodyParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.MAIN) Callback<String> callback);
    }
}
