/*
 * Sends the history requests to the common API and turns their answers into DefaultEvents, which
 * BaseStore's dispatchEvent delivers to the receivers registered on the shared instance after each
 * event is moved onto the main thread. Each request builds its own parameters, adds the user's and
 * the device's public parameters, and creates its RPC service for the environment's common API
 * base at call time. The history and delete events carry the requested page or the order id, so a
 * receiver can tell which request answered. The invoice request instead passes the caller's
 * callback straight to the RPC.
 */
package com.didi.sdk.sidebar.history.store;

import android.content.Context;

import com.didi.sdk.common.DDRpcServiceHelper;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.push.http.BaseObject;
import com.didi.sdk.sidebar.history.model.HistoryOrdersResponse;
import com.didi.sdk.sidebar.history.model.InvoiceOrder;
import com.didi.sdk.sidebar.history.net.HistoryService;
import com.didi.sdk.sidebar.sdk.commonapi.CommonAPIPublicParamCombiner;
import com.didi.sdk.sidebar.sdk.commonapi.Consts;
import com.didi.sdk.store.BaseStore;
import com.didi.sdk.util.SingletonHolder;
import com.didi.sdk.util.UiThreadHandler;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * The passenger's trip history on the common API, a page at a time, and deleting trips from it.
 * Answers are dispatched as DefaultEvents on the main thread: ACTION_HISTORY_RECORDS (arg1 the
 * page) and ACTION_DELETE_RECORD, what 1 with the answer, 2 with an answer whose errno is not 0,
 * 3 when the request failed.
 */
public class HistoryRecordStore extends BaseStore {
    /**
     * Receivers tell the two kinds of answer apart by comparing event.getType() with these names
     * using equals.
     */
    public static final String ACTION_HISTORY_RECORDS = "com.didi.passenger.ACTION_HISTORY_RECORDS";
    public static final String ACTION_DELETE_RECORD = "com.didi.passenger.ACTION_DELETE_HISTORY_RECORD";

    /**
     * One shared instance, so any receiver registered on it hears every answer, whichever caller
     * sent the request.
     */
    public static HistoryRecordStore getInstance() {
        return SingletonHolder.getInstance(HistoryRecordStore.class);
    }

    private HistoryRecordStore() {
        super("framework-HistoryRecordStore");
    }

    /**
     * Asks for one page of the history (the first is page 0).
     */
    public void getHistoryRecords(Context context, final int page) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Page numbers start at 0 and are sent as text.
        params.put("pagenum", String.valueOf(page));
        params.put("app_time", String.valueOf(System.currentTimeMillis()));
        // The public parameters are added only under keys not already present, so pagenum and
        // app_time, set first, are kept.
        CommonAPIPublicParamCombiner.combineUserInfo(params);
        CommonAPIPublicParamCombiner.combineSystemInfo(params, context);
        service(context).getHistoryRecords(params, new RpcService.Callback<HistoryOrdersResponse>() {
            @Override
            public void onSuccess(HistoryOrdersResponse response) {
                // errno 0 becomes what 1 and any other errno becomes what 2. Both carry the answer
                // as obj, and arg1 holds the page.
                post(new DefaultEvent(ACTION_HISTORY_RECORDS, response.errno == 0 ? 1 : 2, page, response));
            }

            @Override
            public void onFailure(IOException e) {
                // what 3 carries no answer object, only the page.
                post(new DefaultEvent(ACTION_HISTORY_RECORDS, 3, page));
            }
        });
    }

    /**
     * Deletes a trip from the history.
     */
    public void deleteRecord(Context context, final String orderId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("oid", orderId);
        CommonAPIPublicParamCombiner.combineUserInfo(params);
        CommonAPIPublicParamCombiner.combineSystemInfo(params, context);
        service(context).deleteRecords(params, new RpcService.Callback<BaseObject>() {
            @Override
            public void onSuccess(BaseObject response) {
                // The order id goes with every outcome, so a receiver can remove exactly that trip
                // on success.
                post(new DefaultEvent(ACTION_DELETE_RECORD, response.errno == 0 ? 1 : 2, orderId));
            }

            @Override
            public void onFailure(IOException e) {
                // A failed request still reports the order id, with what 3.
                post(new DefaultEvent(ACTION_DELETE_RECORD, 3, orderId));
            }
        });
    }

    /**
     * Asks for the invoices of the orders to be sent to the email address; the callback gets the
     * answer on the main thread.
     */
    public void getInvoice(Context context, String email, List<InvoiceOrder> orders, RpcService.Callback<BaseObject> callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("email", email);
        // The whole order list is sent as one JSON string under the "orders" form field.
        params.put("orders", new Gson().toJson(orders));
        CommonAPIPublicParamCombiner.combineUserInfo(params);
        CommonAPIPublicParamCombiner.combineSystemInfo(params, context);
        // Unlike the other requests, no event is dispatched; the caller's callback receives the
        // answer.
        DDRpcServiceHelper.getRpcServiceFactory()
                .newRpcService(InvoiceService.class, Consts.getCommonApiByEnviroment(context))
                .sendInvoice(params, callback);
    }

    /**
     * A new service is built on every call, so a change of environment takes effect with the next
     * request.
     */
    private static HistoryService.HistoryServiceRpc service(Context context) {
        return DDRpcServiceHelper.getRpcServiceFactory()
                .newRpcService(HistoryService.HistoryServiceRpc.class, Consts.getCommonApiByEnviroment(context));
    }

    /** the history answers come on a worker thread; the receivers are views */
    private void post(final DefaultEvent event) {
        // RPC answers arrive on a worker thread; moving the dispatch to the UI thread lets
        // receivers change their views in onReceive.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatchEvent(event);
            }
        });
    }

    /**
     * Form-encoded POST whose BaseObject answer Gson reads and whose callback runs on the main
     * thread, as the TargetThread annotation asks.
     */
    public interface InvoiceService extends RpcService {
        @Post
        @Path("/passenger/invoice")
        @Serialization(FormSerializer.class)
        @Deserialization(GsonDeserializer.class)
        void sendInvoice(@BodyParameter("") HashMap<String, String> params,
                         @TargetThread(ThreadType.MAIN) Callback<BaseObject> callback);
    }
}
