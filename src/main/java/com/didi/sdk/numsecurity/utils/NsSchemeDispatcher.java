/*
 * A static dispatcher that turns a tap on a call button into a direct dial or a confirmation
 * dialog, using per-order bind data cached in BindDataHelper. makeCall first drops taps that come
 * within 500 ms of the last one. It then picks resetAndCall, which dials at once unless it is a
 * driver's first use, or dispatchCall, which routes by the cached bind status; a remote toggle can
 * send listed business ids down the direct path. Both paths fill the pre-call map from the encoded
 * bind data when it has no entry, and the rebindNewNumber overloads overwrite that entry after a
 * successful server rebind. The static fields hold the base params, the last tap time and the
 * collected sid set, and every caller shares them.
 */
package com.didi.sdk.numsecurity.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.didi.sdk.numsecurity.R;
import com.didi.sdk.numsecurity.api.Model.BindData;
import com.didi.sdk.numsecurity.api.Model.NsBindData;
import com.didi.sdk.numsecurity.api.Model.NsCall;
import com.didi.sdk.numsecurity.api.Model.NumSecurityParams;
import com.didi.sdk.numsecurity.api.NumSecuritySDK;
import com.didi.sdk.numsecurity.manger.DialogManager;
import com.didi.sdk.numsecurity.manger.NetRequestManager;
import com.didi.sdk.numsecurity.manger.Util;
import com.didi.sdk.numsecurity.net.model.BindRes;
import com.didi.sdk.numsecurity.net.model.ConfigInfo;
import com.didi.sdk.numsecurity.net.model.NsNetConfig;
import com.didi.sdk.numsecurity.net.util.NsNetServiceUtil;
import com.didi.sdk.numsecurity.prefrence.NsPrefrence;
import com.didi.sdk.numsecurity.track.TrackManager;
import com.didi.sdk.numsecurity.view.NsDialog;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.foundation.rpc.RpcService;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class NsSchemeDispatcher {

    public static final String TAG = "NsSchemeDispatcher";

    /**
     * Built from the params passed to the three-argument init; it stays null until that overload
     * runs with non-null arguments.
     */
    public static NumSecurityParams sNsBaseInfo = null;
    public static NsNetConfig sNsNetConfig = null;
    /**
     * Uptime in ms of the last tap that isDoubleClick accepted; 0 means no tap is pending, and
     * resetDoubleClick restores that state.
     */
    static private long firstClickTime;
    private static HashMap<Integer, Integer> nsTypes = new HashMap<>();
    /**
     * Business ids read from the toggle's sids parameter. makeCall only ever adds to this set, so
     * an id stays for the life of the process even if the experiment list later shrinks.
     */
    private static Set<String> sNewPlanSids = new HashSet<>();

    /**
     * Only this overload stores base params; with a null context or null params it logs and
     * fetches nothing.
     */
    public static void init(@NonNull Context context, @NonNull NumSecurityParams userinfo, NumSecuritySDK.NsConfig config) {
        if (context != null && userinfo != null) {
            sNsBaseInfo = new NumSecurityParams(userinfo);
            getNewConfig(context);
        } else {
            LogUtil.E(TAG, "params can't be null");
        }
    }

    /**
     * Fetches config without touching sNsBaseInfo, so any params stored earlier stay in place.
     */
    public static void init(@NonNull Context context) {
        if (context == null) {
            LogUtil.E(TAG, "params can't be null");
        } else {
            getNewConfig(context);
        }
    }

    /**
     * The request is asynchronous. The reply is cached under KEY_NEW_CONFIG only when its sequence
     * is 1, so other replies, parse failures and network failures all leave the previously cached
     * string in place.
     */
    public static void getNewConfig(final Context context) {
        // 这里拉取新的配置数据
        NsNetServiceUtil.getNewConfig(context, NsNetServiceUtil.createNewConfigParams(),
                new RpcService.Callback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            ConfigInfo configInfo = new Gson().fromJson(s, ConfigInfo.class);
                            // Gson returns null for empty input, so an empty reply throws here and
                            // is caught below, the same as malformed JSON.
                            if (configInfo.sequence == 1) {
                                SpUtills.push(SpUtills.KEY_NEW_CONFIG, s, context);
                            }
                        } catch (Exception e) {
                            LogUtil.E(e.toString());
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {

                    }
                });
    }

    private static boolean checkParam(NsCall callInfo) {
        return !(callInfo.uid == 0 || TextUtils.isEmpty(callInfo.token));
    }

    // 新方式闪层计划
    public static void makeCall(Context context, final NsCall nsCall, NetRequestManager.DialogShowListener listener) {
        // A second tap within 500 ms of the last accepted one is dropped before any toggle lookup.
        if (isDoubleClick(context)) return;
        // When the toggle is off, the sid list is never read and every tap goes through
        // dispatchCall.
        IToggle ns_toggle = Apollo.getToggle("axb_passenger_sid");
        if (ns_toggle.allow()) {
            // 1: 获取实验配置
            String sid_list = ns_toggle.getExperiment().getParam("sids", "");
            if (!TextUtils.isEmpty(sid_list)) {
                try {
                    JSONObject jsonObject = new JSONObject(sid_list);
                    JSONArray jsonArray = jsonObject.getJSONArray("sids");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String sid = jsonArray.getString(i);
                        sNewPlanSids.add(sid);
                    }
                } catch (Exception e) {
                    LogUtil.E(e.toString());
                }
            }
            // If no business id was ever stored, get returns null, contains fails, and the tap
            // falls through to dispatchCall.
            String businessId = SpUtills.get(SpUtills.KEY_BUSINESS_ID, context);
            if (sNewPlanSids.contains(businessId)) {
                // 2: 业务线在实验名单中，直接拨打
                resetAndCall(context, nsCall, listener);
                return;
            }
            // 3: 走一直的拨号流程
            dispatchCall(context, nsCall, listener);
        } else {
            // 4: 走一直的拨号流程
            dispatchCall(context, nsCall, listener);
        }
    }

    // 强制刷登记关系告知
    public static void makeCall(Context context, final NsCall nsCall, boolean force,
                                NetRequestManager.DialogShowListener listener) {
        if (isDoubleClick(context)) return;
        // With force false the tap takes the bind-status route; with force true it dials at once
        // unless it is a driver's first use.
        if (!force) {
            dispatchCall(context, nsCall, listener);
        } else {
            resetAndCall(context, nsCall, listener);
        }
    }

    // 这里是强制达到不管拉没拉登记关系告知都刷新
    private static void resetAndCall(Context context, final NsCall nsCall, NetRequestManager.DialogShowListener listener) {
        // On a driver's first use only the tip is shown and no call is placed. Without a listener
        // no tip is shown.
        if (NsPrefrence.isDriverFirstUse(context)) {
            // show tips for first use
            BindData data = BindDataHelper.getInstance().getPreCallMap(nsCall.oriderId);
            // The tip needs both a pre-call entry for the order and a listener; if either is
            // missing, the tap ends with nothing shown and nothing dialed.
            if (data != null && listener != null) {
                listener.show((Activity) context, nsCall.oriderId, data.tel, NsConstant.RoleIdentity.DRIVER);
            }
        } else {
            // isDoubleClick has just recorded this tap. Without clearing the timestamp,
            // directCall's own check would treat this same tap as a double click and return
            // without dialing.
            resetDoubleClick();
            directCall(context, nsCall);
        }
    }

    // 这里是正常的拨号流程
    private static void dispatchCall(Context context, NsCall nsCall, NetRequestManager.DialogShowListener listener) {
        // Without cached bind data for the order, the tap ends silently with no dial and no
        // dialog.
        NsBindData nsBindData = BindDataHelper.getInstance().getNsBindDatas(nsCall.oriderId);
        if (nsBindData == null || nsBindData.bindData == null) {
            return;
        }
        dispatchCallForMiddleTel(context, nsBindData, nsCall, listener);
    }

    /**
     * Dials the cached number for the order, then sends preCall. It runs its own 500 ms tap check,
     * so a caller that has already checked must reset the timestamp first.
     */
    public static void directCall(Context context, NsCall nsCall) {
        if (isDoubleClick(context)) return;
        NsBindData nsData = BindDataHelper.getInstance().getNsBindDatas(nsCall.oriderId);
        if (nsData == null || nsData.bindData == null) {
            return;
        }
        // The map is filled under nsData.oid, while systemDialOrCall looks up nsCall.oriderId, so
        // the dial uses this entry only when the two ids match.
        BindData bindData = BindDataHelper.getInstance().getPreCallMap(nsData.oid);
        if (bindData == null) {
            //绑定号码
            String tel = EncryptionUtils.decodeTel(nsData.bindData.encodeData);
            // A freshly decoded entry gets status 1, which dispatchCallForMiddleTelOld treats as
            // dial-now rather than confirm.
            bindData = new BindData(1, tel, nsData.bindData.encodeData);
            BindDataHelper.getInstance().putPreCallMap(nsData.oid, bindData);
        }
        systemDialOrCall(context, nsCall);
        new NetRequestManager().preCall(context, nsData);
    }

    public static void rebindPhone(Context context, NsBindData nsData, NsCall nsCall) {
        if (nsData == null || nsData.bindData == null) {
            return;
        }
        // Opens the edit dialog with the flag set to true; missing bind data returns without
        // showing anything.
        DialogManager.showEditDialog(context, nsData, nsCall, true);
    }

    // 500ms 内的第二次点击视为双击
    private static boolean isDoubleClick(Context context) {
        long time = 500L;
        boolean doubleClick = false;
        // uptimeMillis is unaffected by wall-clock changes. Example: a tap at 10000 is stored; a
        // tap at 10300 is rejected and does not update the timestamp; a tap at 10600 is 600 ms
        // after 10000, so it is accepted and becomes the new reference.
        if (firstClickTime > 0 && (SystemClock.uptimeMillis() - firstClickTime) < time) {
            ToastHelper.show(context, "makeCall，实现双击事件监听");
            doubleClick = true;
        } else {
            firstClickTime = SystemClock.uptimeMillis();
        }
        return doubleClick;
    }

    private static void resetDoubleClick() {
        firstClickTime = 0L;
    }

    private static void dispatchCallForMiddleTel(Context context, NsBindData model, NsCall nsCall,
                                                 NetRequestManager.DialogShowListener listener) {
        if (context == null || model == null || model.bindData == null || nsCall == null) {
            ToastHelper.show(context, "dispatchCallForMiddleTel， 非空判断 停止");
            return;
        }

        dispatchCallForMiddleTelOld(context, model, nsCall, listener);
    }

    // model准备工作
    private static void dispatchCallForMiddleTelOld(Context context, NsBindData model, NsCall nsCall,
                                                    NetRequestManager.DialogShowListener listener) {
        if (context == null || model == null || model.bindData == null || nsCall == null) {
            ToastHelper.show(context, "dispatchCallForMiddleTel， 非空判断 停止");
            return;
        }

        // The same fill-on-miss step as in directCall. Because a decoded entry has status 1, the
        // first tap on an order that was never rebound goes straight to the dial branch.
        BindData bindData = BindDataHelper.getInstance().getPreCallMap(model.oid);
        if (bindData == null) {
            //绑定号码
            String tel = EncryptionUtils.decodeTel(model.bindData.encodeData);
            bindData = new BindData(1, tel, model.bindData.encodeData);
            BindDataHelper.getInstance().putPreCallMap(model.oid, bindData);
        }

        // Status 0 means the number must be confirmed: a driver on first use sees the tip through
        // the listener, and anyone else gets the confirm dialog with preCall sent right after. Any
        // other status dials the cached number at once.
        if (bindData.status == 0) {
            if (NsPrefrence.isDriverFirstUse(context)) {
                if (listener != null) {
                    // show tips for first use
                    BindData data = BindDataHelper.getInstance().getPreCallMap(nsCall.oriderId);
                    if (data != null) {
                        listener.show((Activity) context, nsCall.oriderId, data.tel, NsConstant.RoleIdentity.DRIVER);
                    }
                }
            } else {
                // Type "2" marks the confirm-dialog path; type "1" below marks the direct dial.
                TrackManager.trackEvent("tone_p_x_wfpu_mcall_ck", "", "type", "2", true);
                DialogManager dialogManager = new DialogManager();
                dialogManager.showConfirmPhoneDialog(context, model, nsCall);
                new NetRequestManager().preCall(context, model);
            }
        } else {
            TrackManager.trackEvent("tone_p_x_wfpu_mcall_ck", "", "type", "1", true);
            launchDialForMiddleMode(context, false, bindData.tel);
        }

    }

    /**
     * Tracks the tap, then opens the dialer pre-filled with tel. ACTION_DIAL only shows the number
     * and does not place the call, so no call permission is needed.
     */
    public static void call(Context context, String tel, NsCall nsCall) {
        if (context == null || TextUtils.isEmpty(tel) || nsCall == null) {
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("calling_cell", nsCall.callerMobileNum);
        params.put("called_cell", nsCall.calledMobileNum);
        // city_id is sent as a string, and network is "1" or "0" depending on current
        // connectivity.
        params.put("city_id", nsCall.cityId + "");
        params.put("order_id", nsCall.oriderId);
        params.put("network", Util.isNetworkAvailable(context) ? "1" : "0");

        TrackManager.trackEvent("tone_p_x_call_ck", "", params);

        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + tel);
        intent.setData(data);
        context.startActivity(intent);
    }

    public static void showDialog(final Context activity, final NsCall nsCall) {

        // With no SDK config available, nothing is shown and the first-use flag stays as it was.
        NsNetConfig config = NumSecuritySDK.config(activity);
        if (config == null) {
            return;
        }

        NsDialog.Builder builder = new NsDialog.Builder(activity);
        builder.setContentMessage(config.getTripTip());
        builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.cancel();
                }
            }
        });
        builder.setPositiveButton("呼叫滴滴客服", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Dials through call(), so the tap is tracked, and the dialer opens only if nsCall
                // carries a non-empty service number.
                call(activity, nsCall.didiCustomerServiceNumber, nsCall);
            }
        });
        builder.create().show();
        // The driver first-use flag is cleared as soon as the dialog shows, before any button is
        // pressed, so closing the dialog still clears it.
        NsPrefrence.setDriverFirstUseFlag(activity, false);
    }

    public static void systemDialOrCall(Context context, NsCall nsCall) {
        if (context == null || nsCall == null) {
            return;
        }
        // Looks up the entry by nsCall.oriderId; if there is none, nothing is dialed.
        BindData bindData = BindDataHelper.getInstance().getPreCallMap(nsCall.oriderId);
        if (bindData != null) {
            launchDialForMiddleMode(context, bindData.status == 0, bindData.tel);
        }
    }

    // 更改手机号的小窗
    public static void rebindNewNumber(final Activity activity, final NsBindData nsData, String newNumber,
                                       final NetRequestManager.DialogShowListener dialogShowListener) {
        // This Activity overload reports its outcome only through onPrepareBindResult, including
        // false when bind data is missing.
        if (nsData == null) {
            if (dialogShowListener != null) {
                dialogShowListener.onPrepareBindResult(false);
            }
            return;
        }
        final String orderId = nsData.oid;
        HashMap<String, String> params = NsNetServiceUtil.createBindParams(nsData, newNumber);
        // Start time for the latency value that is tracked on both success and failure.
        final long time = System.currentTimeMillis();
        RpcService.Callback<BindRes> callback = new RpcService.Callback<BindRes>() {
            @Override
            public void onSuccess(BindRes bindRes) {
                Map<String, Object> params2 = new HashMap<>();
                params2.put("status", "success");
                params2.put("time", String.valueOf(System.currentTimeMillis() - time));
                // Any reply is tracked as success, even if the body then fails the check below.
                TrackManager.trackEvent("tone_d_x_mmodify_rebind_ck", "", params2, true);
                // A reply counts as bound only with code 0 and a non-empty tel. Otherwise the
                // listener gets false, the server msg is tracked, and the cache is left unchanged.
                if (bindRes == null || bindRes.code != 0 || bindRes.data == null || TextUtils.isEmpty(bindRes.data.tel)) {
                    if (dialogShowListener != null) {
                        dialogShowListener.onPrepareBindResult(false);
                    }
                    trackRebindFail(bindRes != null ? bindRes.msg : null, true);
                    return;
                }
                // Only a passenger sees the new number through show, and that happens before
                // onPrepareBindResult(true).
                if (nsData.roleIdentity == NsConstant.RoleIdentity.PASSENGER && dialogShowListener != null) {
                    dialogShowListener.show(activity, orderId, bindRes.data.tel, NsConstant.RoleIdentity.PASSENGER);
                }
                if (dialogShowListener != null) {
                    dialogShowListener.onPrepareBindResult(true);
                }
                // The entry takes status and tel from the reply but keeps the old encoded data. It
                // is written after the listener calls, so a listener that reads the pre-call map
                // during them still sees the old entry.
                BindData bindData = new BindData(bindRes.data.status, bindRes.data.tel, nsData.bindData.encodeData);
                BindDataHelper.getInstance().putPreCallMap(orderId, bindData);
            }

            @Override
            public void onFailure(IOException e) {
                Map<String, Object> params2 = new HashMap<>();
                params2.put("status", "failed");
                params2.put("time", String.valueOf(System.currentTimeMillis() - time));
                TrackManager.trackEvent("tone_d_x_mmodify_rebind_ck", "", params2, true);
                if (dialogShowListener != null) {
                    dialogShowListener.onPrepareBindResult(false);
                }
                // e.toString() becomes the tracked error message.
                trackRebindFail(e.toString(), true);
            }
        };
        NsNetServiceUtil.getSubBindFromNet(activity, params, callback);
    }

    /**
     * Both callers in this class pass true for isManual.
     */
    private static void trackRebindFail(String msg, boolean isManual) {
        Map<String, Object> params2 = new HashMap<>();
        params2.put("errMsg", msg);
        params2.put("isMModify", isManual);
        TrackManager.trackEvent("tong_p_x_mbind_error", "", params2, true);
    }

    public static void rebindNewNumber(final Context activity, DialogInterface dialog, final NsBindData nsData, final NsCall nsCall,
                                       final String number, final String modifyNumber) {
        // Defaults isFromCall to false, so a successful rebind reopens the confirm dialog.
        rebindNewNumber(activity, dialog, nsData, nsCall, number, modifyNumber, false);
    }

    public static void rebindNewNumber(final Context activity, DialogInterface dialog, final NsBindData nsData, final NsCall nsCall,
                                       final String number, final String modifyNumber, final boolean isFromCall) {
        // Null bind data returns before any progress dialog is shown.
        if (nsData == null) {
            return;
        }
        final ProgressDialog progressDialog = Util.newProgressDialog(activity);
        progressDialog.show();
        final String orderId = nsData.oid;
        // The request binds modifyNumber; number is recorded alongside it only after success.
        HashMap<String, String> params = NsNetServiceUtil.createBindParams(nsData, modifyNumber);
        final long time = System.currentTimeMillis();
        RpcService.Callback<BindRes> callback = new RpcService.Callback<BindRes>() {
            @Override
            public void onSuccess(BindRes bindRes) {
                // Both callbacks dismiss the progress dialog before doing anything else.
                progressDialog.dismiss();
                Map<String, Object> params2 = new HashMap<>();
                params2.put("status", "success");
                params2.put("time", String.valueOf(System.currentTimeMillis() - time));
                TrackManager.trackEvent("tone_d_x_mmodify_rebind_ck", "", params2, true);
                if (bindRes == null || bindRes.code != 0 || bindRes.data == null || TextUtils.isEmpty(bindRes.data.tel)) {
                    // An invalid reply shows a failure toast, leaves the edit dialog open, and
                    // writes nothing to the cache.
                    Toast.makeText(activity, R.string.number_security_toast_bind_fail, Toast.LENGTH_SHORT).show();
                    return;
                }
                BindData bindData = new BindData(bindRes.data.status, bindRes.data.tel, nsData.bindData.encodeData);
                BindDataHelper.getInstance().putPreCallMap(orderId, bindData);
                //记录手机号修改次数
                BindDataHelper.getInstance().putModifyTel(activity, number, modifyNumber);
                DialogManager.dismissEditDialog();
                // A rebind started from the call flow stops once the edit dialog is closed;
                // otherwise the confirm dialog reopens with the original nsData.
                if (!isFromCall) {
                    DialogManager.showConfirmPhoneDialog(activity, nsData, nsCall);
                }
            }

            @Override
            public void onFailure(IOException e) {
                progressDialog.dismiss();
                // A network failure shows a different toast and, unlike the Activity overload,
                // tracks no error event.
                Toast.makeText(activity, R.string.rebind_failure, Toast.LENGTH_SHORT).show();
                Map<String, Object> params2 = new HashMap<>();
                params2.put("status", "failed");
                params2.put("time", String.valueOf(System.currentTimeMillis() - time));
                TrackManager.trackEvent("tone_d_x_mmodify_rebind_ck", "", params2, true);
            }
        };
        NsNetServiceUtil.getSubBindFromNet(activity, params, callback);
    }

    // 控制系统拨打电话逻辑
    private static void launchDialForMiddleMode(Context context, boolean needConfirm, String phone) {
        // An empty phone returns without dialing. Both dial callbacks are empty, so callers see no
        // difference between success and failure.
        if (context == null || TextUtils.isEmpty(phone)) {
            return;
        }
        CallUtils.jumpToDial(context, "", phone, new CallUtils.CallBack() {
            @Override
            public void onSuccess(String caller, int brand) {

            }

            @Override
            public void onFailed(String phone) {

            }
        });
    }

}
