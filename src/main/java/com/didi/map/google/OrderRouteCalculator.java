/*
 * Runs one order-route request as an AsyncTask. onPreExecute signals the start on the main thread.
 * doInBackground posts the first byte array to the driver or passenger URL, parses the reply with
 * Wire into the matching response type, and wraps a successful reply in OrderRouteRes.
 * onPostExecute then hands the result and the reason to the callback. failReason is the only state
 * passed from the background step to that final call.
 */
package com.didi.map.google;

import android.os.AsyncTask;

import com.didi.map.google.model.OrderRouteRes;
import com.didi.map.google.proto.DriverOrderRouteRes;
import com.didi.map.google.proto.MapPassengeOrderRouteRes;
import com.didi.map.net.MapNetUtils;
import com.squareup.wire.Wire;

/**
 * 在后台发出一次订单路线请求（参数为请求的 protobuf 字节），把结果交给回调。
 * 请求失败或结果不是成功（ret 非 0）时回调的结果为 null。
 */
public class OrderRouteCalculator extends AsyncTask<byte[], Void, OrderRouteRes> {

    /**
     * Chooses both the URL pair and the response type the reply is parsed into:
     * DriverOrderRouteRes or MapPassengeOrderRouteRes.
     */
    private final boolean isDriver;
    /**
     * May be null; the request still runs, but nothing receives the start or the result.
     */
    private final IOrderRouteCallback callback;
    /**
     * When true, the Pre URL constants replace the regular ones on either side.
     */
    private final boolean usePreUrls;
    /**
     * Written only in doInBackground and read in onPostExecute; starts as the empty string.
     */
    private String failReason = "";

    /**
     * Defaults usePreUrls to false.
     */
    public OrderRouteCalculator(boolean isDriver, IOrderRouteCallback callback) {
        this(isDriver, callback, false);
    }

    public OrderRouteCalculator(boolean isDriver, IOrderRouteCallback callback, boolean usePreUrls) {
        this.isDriver = isDriver;
        this.callback = callback;
        this.usePreUrls = usePreUrls;
    }

    /**
     * AsyncTask runs this on the main thread before doInBackground, so onBeginToSearch comes
     * before onFinishToSearch for one execute.
     */
    @Override
    protected void onPreExecute() {
        if (callback != null) {
            callback.onBeginToSearch();
        }
    }

    @Override
    protected OrderRouteRes doInBackground(byte[]... requests) {
        // Only requests[0] is posted and extra arrays are ignored. A missing or null first array
        // returns null with a fixed reason, without any network call.
        if (requests == null || requests.length == 0 || requests[0] == null) {
            failReason = "请求参数为空或非法";
            return null;
        }
        try {
            Wire wire = new Wire();
            if (isDriver) {
                String url = usePreUrls ? DidiSCTXUrls.DidiDriverRouteRequestUrlPre : DidiSCTXUrls.DidiDriverRouteRequestUrl;
                // Blocking here stays off the main thread. A null return falls through to the
                // empty-response reason below.
                byte[] bytes = MapNetUtils.doPost2(url, requests[0]);
                if (bytes != null) {
                    DriverOrderRouteRes res = wire.parseFrom(bytes, DriverOrderRouteRes.class);
                    // A missing ret counts as success, matching DEFAULT_RET of 0. For example, ret
                    // absent or 0 wraps the reply, while ret 5 returns null with msg as the
                    // reason.
                    if (res.ret == null || res.ret == 0) {
                        return new OrderRouteRes(res);
                    }
                    // A null msg becomes the empty string, so this path never passes null as the
                    // reason.
                    failReason = res.msg == null ? "" : res.msg;
                    return null;
                }
            } else {
                String url = usePreUrls ? DidiSCTXUrls.DidiPassengerRouteRequestUrlPre : DidiSCTXUrls.DidiPassengerRouteRequestUrl;
                byte[] bytes = MapNetUtils.doPost2(url, requests[0]);
                if (bytes != null) {
                    MapPassengeOrderRouteRes res = wire.parseFrom(bytes, MapPassengeOrderRouteRes.class);
                    // Same success rule as the driver branch.
                    if (res.ret == null || res.ret == 0) {
                        return new OrderRouteRes(res);
                    }
                    failReason = res.msg == null ? "" : res.msg;
                    return null;
                }
            }
            // Reached only when doPost2 returned null, because each non-null reply returns inside
            // its branch.
            failReason = "empty response";
        } catch (Exception e) {
            // Catches any exception from posting or parsing; String.valueOf turns a null message
            // into the text null.
            failReason = String.valueOf(e.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(OrderRouteRes result) {
        if (callback != null) {
            // The null result is the failure signal; the reason can itself be empty when the
            // server sent a non-zero ret without msg.
            callback.onFinishToSearch(result, result == null ? failReason : "");
        }
    }
}
