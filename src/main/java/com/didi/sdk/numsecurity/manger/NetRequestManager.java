/*
 * Sends two bind-relation requests for an order and shares their results through the
 * BindDataHelper cache, keyed by order id. queryBindTel checks its input and the network, then
 * builds parameters and queries the server. It times the request for tracking, and on a code-0
 * reply it caches a new BindData and reports true to the listener; every other path reports false.
 * preCall posts an update for the same order and, on success, edits the cached entry in place. It
 * changes nothing unless an entry for that order is already cached, and it reports to no one.
 */
package com.didi.sdk.numsecurity.manger;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.numsecurity.api.Model.BindData;
import com.didi.sdk.numsecurity.api.Model.NsBindData;
import com.didi.sdk.numsecurity.net.model.BindRes;
import com.didi.sdk.numsecurity.net.util.NsNetServiceUtil;
import com.didi.sdk.numsecurity.track.TrackManager;
import com.didi.sdk.numsecurity.utils.BindDataHelper;
import com.didi.sdk.numsecurity.utils.NsConstant;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求
 */
public class NetRequestManager {

    public static final String TAG = "NetRequestManager";

    /**
     * 查询绑定关系
     */
    public void queryBindTel(final Activity activity, final NsBindData nsBindData, final DialogShowListener listener) {
        // Each early exit still calls onPrepareBindResult(false), so a listener hears false rather
        // than nothing.
        if (activity == null || nsBindData == null || TextUtils.isEmpty(nsBindData.oid)) {
            if (listener != null) {
                listener.onPrepareBindResult(false);
            }
            return;
        }

        if (!Util.isNetworkAvailable(activity)) {
            if (listener != null) {
                listener.onPrepareBindResult(false);
            }
            return;
        }

        // The oid is copied into a final local so the asynchronous callback keys the cache by the
        // order this call was made with, even if nsBindData.oid changes later.
        final String orderId = nsBindData.oid;
        HashMap<String, String> params = NsNetServiceUtil.createBindParams(nsBindData, null);
        if (params == null) {
            if (listener != null) {
                listener.onPrepareBindResult(false);
            }
            return;
        }

        // This start time gives the elapsed milliseconds sent with the tone_p_x_sdk_request_ck
        // event in both callbacks.
        final long startTime = System.currentTimeMillis();
        NsNetServiceUtil.getQueryBindTelFromNet(activity, params, new RpcService.Callback<BindRes>() {
            @Override
            public void onSuccess(BindRes bindData) {
                // 接口数据统计
                Map<String, Object> map = new HashMap<>();
                map.put("status", "success");
                // Example: a request started at 1000 ms and answered at 1350 ms records time as
                // the string "350".
                map.put("time", String.valueOf(System.currentTimeMillis() - startTime));
                TrackManager.trackEvent("tone_p_x_sdk_request_ck", "", map, true);

                // Success needs a non-null reply, code 0 and a data body. Any other reply,
                // including a non-zero code, takes the failure branch.
                if (bindData != null && bindData.code == 0 && bindData.data != null) {
                    // 获取到绑定关系，缓存供拨号使用
                    BindData data = new BindData(bindData.data.status, bindData.data.tel, nsBindData.bindData.encodeData);
                    // Stores the result under the order id; preCall later fetches this entry by
                    // the same id and edits the object in place.
                    BindDataHelper.getInstance().putPreCallMap(orderId, data);
                    if (listener != null) {
                        listener.onPrepareBindResult(true);
                    }
                } else {
                    // 未获取到绑定关系
                    if (listener != null) {
                        listener.onPrepareBindResult(false);
                    }
                    // The failure event gets the server's msg, or null when no reply arrived.
                    trackQueryTelFail(bindData != null ? bindData.msg : null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                // 接口数据统计
                Map<String, Object> map = new HashMap<>();
                map.put("status", "failed");
                map.put("time", String.valueOf(System.currentTimeMillis() - startTime));
                TrackManager.trackEvent("tone_p_x_sdk_request_ck", "", map, true);

                // 接口错误
                if (listener != null) {
                    listener.onPrepareBindResult(false);
                }
                // The exception text becomes errMsg for the error event.
                trackQueryTelFail(e.toString());
            }
        });
    }

    /**
     * 查询绑定关系失败打点
     */
    private void trackQueryTelFail(String error) {
        // Sends tong_p_x_mbind_error with the message and isMModify fixed to false; error may be
        // null.
        Map<String, Object> params = new HashMap<>();
        params.put("errMsg", error);
        params.put("isMModify", false);
        TrackManager.trackEvent("tong_p_x_mbind_error", "", params, true);
    }

    /**
     * 更新绑定关系
     */
    public void preCall(Context context, NsBindData nsBindData) {
        // Unlike queryBindTel, every failed precondition returns silently, because preCall has no
        // listener to tell.
        if (context == null || nsBindData == null || TextUtils.isEmpty(nsBindData.oid) || !Util.isNetworkAvailable(context)) {
            return;
        }

        final String orderId = nsBindData.oid;
        HashMap<String, String> params = NsNetServiceUtil.createPreCallParams(context, nsBindData, null);
        if (params == null) {
            return;
        }

        NsNetServiceUtil.getPreCallFromNet(context, params, new RpcService.Callback<BindRes>() {
            @Override
            public void onSuccess(BindRes bindData) {
                if (bindData != null && bindData.code == 0 && bindData.data != null) {
                    // A missing cache entry drops the reply, because no new entry is created here.
                    BindData data = BindDataHelper.getInstance().getPreCallMap(orderId);
                    if (data != null) {
                        // Server statuses 0 and 2 both become cached status 0, and any other value
                        // leaves it unchanged. For example, cached 1 with reply 2 gives 0, but
                        // reply 3 keeps 1.
                        if (bindData.data.status == 0 || bindData.data.status == 2) {
                            data.status = 0;
                        }
                        // An empty tel keeps the number cached by the earlier query.
                        if (!TextUtils.isEmpty(bindData.data.tel)) {
                            data.tel = bindData.data.tel;
                        }
                    }
                }
            }

            // Failures are ignored, leaving the cached entry as it was.
            @Override
            public void onFailure(IOException e) {

            }
        });
    }

    /**
     * queryBindTel uses this listener, and this class calls only onPrepareBindResult, never show.
     */
    public interface DialogShowListener {

        void onPrepareBindResult(boolean isSuccess);

        void show(Activity activity, String title, String message, NsConstant.RoleIdentity roleIdentity);

    }
}
