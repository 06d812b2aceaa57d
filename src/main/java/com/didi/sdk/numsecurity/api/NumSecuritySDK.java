/*
 * Static facade for number-protection calling: it sets up tracking and the scheme dispatcher,
 * prepares per-order bind data, places calls and rebinds numbers. Bind data arrives as a JSON
 * string, is parsed with Gson and cached per order id in BindDataHelper, next to a pre-call entry
 * whose presence marks the order as already prepared. Prepare outcomes go through the shared
 * dialogShowListener, which forwards them to the static sPreBindListener set by the latest
 * prepareBind call. Cached server config is read as JSON from SpUtills under "config" and drives
 * the support and call-limit checks. The makeCall overloads and prepareBindOld run the one-time
 * tracking init themselves.
 */
package com.didi.sdk.numsecurity.api;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.sdk.numsecurity.api.Model.BindData;
import com.didi.sdk.numsecurity.api.Model.NsBindData;
import com.didi.sdk.numsecurity.api.Model.NsCall;
import com.didi.sdk.numsecurity.api.Model.NsParam;
import com.didi.sdk.numsecurity.api.Model.NumSecurityParams;
import com.didi.sdk.numsecurity.manger.DialogManager;
import com.didi.sdk.numsecurity.manger.NetRequestManager;
import com.didi.sdk.numsecurity.net.model.NsNetConfig;
import com.didi.sdk.numsecurity.prefrence.NsPrefrence;
import com.didi.sdk.numsecurity.track.TrackManager;
import com.didi.sdk.numsecurity.utils.BindDataHelper;
import com.didi.sdk.numsecurity.utils.NsConstant;
import com.didi.sdk.numsecurity.utils.NsSchemeDispatcher;
import com.didi.sdk.numsecurity.utils.SpUtills;
import com.didi.sdk.numsecurity.utils.ToastHelper;
import com.google.gson.Gson;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class NumSecuritySDK implements INumSecurityApi {
    public static final String TAG = "NumSecuritySDK";
    // 固话正则规则 由(区号)-(话机号码) 例如：0755-12345678;
    private static final String REGEX_FIXEDPHONE = "^(010|02\\d|0[3-9]\\d{2})?(\\d{6,8})$";
    private static final Pattern PATTERN_FIXEDPHONE = Pattern.compile(REGEX_FIXEDPHONE);
    /**
     * Guards init so TrackManager.init runs once per process.
     */
    private static boolean sHasInit = false;
    /**
     * Shared by all callers and replaced by each prepareBindOld call, so only the most recent
     * listener hears a result; it may be null.
     */
    private static NsPreBindListener sPreBindListener;
    private static NetRequestManager.DialogShowListener dialogShowListener = new NetRequestManager.DialogShowListener() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public void show(Activity context, String oid, String maskPhone, NsConstant.RoleIdentity roleType) {
            // The first-use flag is cleared before the dialog is shown, so the teaching dialog
            // appears once until enableTechDialog sets the flag again.
            if (NsPrefrence.isDriverFirstUse(context)) {
                NsPrefrence.setDriverFirstUseFlag(context, false);
                showFormatedDialog(context, maskPhone, roleType);
            }
        }

        @Override
        public void onPrepareBindResult(boolean success) {
            // Null listener (the prepareBind overloads without one) means results are dropped
            // silently.
            if (sPreBindListener != null) {
                if (success) {
                    sPreBindListener.onSuccess();
                } else {
                    sPreBindListener.onFail();
                }
            }
        }
    };

    public NumSecuritySDK() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Formats the masked number for the teaching dialog: a fixed-line number such as
     * "075512345678" becomes "0755-12345678", anything else gets spaces after its 3rd and 7th
     * characters.
     */
    private static void showFormatedDialog(Activity context, String maskPhone, NsConstant.RoleIdentity roleType) {
        if (maskPhone.matches(REGEX_FIXEDPHONE)) {
            Matcher matcher = PATTERN_FIXEDPHONE.matcher(maskPhone);
            if (matcher.find()) {
                DialogManager.showTeachDialog(context, matcher.group(1) + "-" + matcher.group(2), roleType);
            }
        } else {
            StringBuilder builder = new StringBuilder(maskPhone);
            try {
                // Example: "13812345678" becomes "138 12345678", then the insert at index 8
                // (counted after the first space) gives "138 1234 5678".
                builder.insert(3, " ");
                // On a string shorter than 7 characters an insert index runs past the end and
                // throws; the catch keeps whatever spacing was already applied, e.g. "1381" shows
                // as "138 1".
                builder.insert(8, " ");
            } catch (Exception e) {

            }

            DialogManager.showTeachDialog(context, builder.toString(), roleType);
        }
    }

    /**
     * Writes the same first-use flag the dialog listener checks, so true re-arms the one-time
     * teaching dialog and false suppresses it.
     */
    public static void enableTechDialog(Context context, boolean isEnable) {
        NsPrefrence.setDriverFirstUseFlag(context, isEnable);
    }

    /**
     *  需要外部注入 appversion，机型 等参数
     */
    public static void initConfig(Context context, NumSecurityParams params) {
        // Records the caller-supplied client details for tracking before the dispatcher is
        // initialised with the same params.
        TrackManager.recordClientSource(params);
        NsSchemeDispatcher.init(context, params, null);
    }
    /**
     * @param context
     * @param  passenger 是否是乘客
     */
    public static void initNsConfig(Context context,boolean passenger) {
        TrackManager.setPassenger(true);
        // The passenger argument decides the tracking role; the parameterless overload always
        // tracks as passenger.
        if (passenger) {
            TrackManager.setPassenger(true);
        } else {
            TrackManager.setPassenger(false);
        }
        NsSchemeDispatcher.init(context);
    }

    /**
     * @param context
     */
    public static void initNsConfig(Context context) {
        TrackManager.setPassenger(true);
        NsSchemeDispatcher.init(context);
    }

    @Deprecated
    public static void makeCall(@NonNull Context context, @NonNull NsCall call) {
        // Both arguments are required; the toast is attempted even when context is null, and then
        // the call fails with IllegalStateException.
        if (context == null || call == null) {
            ToastHelper.show(context, "makeCall，context == null || call == null");
            throw new IllegalStateException("Params can't be null");
        }

        // The dispatcher and dialogs need an Activity, so a plain application Context is rejected.
        if (!(context instanceof Activity)) {
            throw new IllegalStateException("Context should be an Activity");
        }
        init(context);
        NsSchemeDispatcher.makeCall(context, call, dialogShowListener);
    }

    /**
     * 同上 兼容
     */
    public static void makeCall(@NonNull final Context context, @NonNull final NsCall call, boolean isPre) {
        if (context == null || call == null) {
            ToastHelper.show(context, "makeCall，context == null || call == null");
            throw new IllegalStateException("Params can't be null");
        }

        if (!(context instanceof Activity)) {
            throw new IllegalStateException("Context should be an Activity");
        }
        init(context); //  防止类内部 init未调用
        NsSchemeDispatcher.makeCall(context, call, isPre, dialogShowListener);
    }

    public static void showRebindDialog(Context context, NsCall nsCall) {
        // Reopens the edit dialog with whatever bind data prepareBind cached for this order id.
        NsBindData nsBindDatas = BindDataHelper.getInstance().getNsBindDatas(nsCall.oriderId);
        DialogManager.showEditDialog(context, nsBindDatas, nsCall, true);
    }

    /**
     * api使用前check
     */

    public static boolean isSupportNumSecurity(Context context, String BindData) {
        // Supported when either the cached server config enables it or the given bind JSON has
        // status 0 or 1.
        return (isSupportNsByConfig(context) || isSupportNsByBoundData(BindData));
    }

    /**
     * 获取uid
     */
    public static long getUid(Context context) {
        NsNetConfig nsNetConfig = config(context);
        // Falls back to 0 when no config has been cached or the context is null.
        return nsNetConfig != null ? nsNetConfig.getUid() : 0;
    }

    /**
     * @param context
     * @param bindData
     * @param businessId
     */
    public static void prepareBind(Activity context, NsBindData bindData, String businessId, NsPreBindListener listener) {
        // Stores the business id, then delegates; prepareBindOld stores it again together with the
        // listener and tracking id.
        SpUtills.push("key_business_id", businessId, context);
        prepareBindOld(context, bindData, businessId, listener);
    }

    /**
     * @param context
     * @param bindData
     * @param businessId
     */
    public static void prepareBind(Activity context, NsBindData bindData, String businessId) {
        prepareBind(context, bindData, businessId, null);
    }

    /**
     * @param context
     */
    public static void prepareBindOld(Activity context, NsBindData bindData, String businessId) {
        prepareBindOld(context, bindData, businessId, null);
    }

    /**
     * 点对点绑定使用 businessId
     *
     * @param context
     * @param bindData
     */
    public static void prepareBindOld(final Activity context, final NsBindData bindData, String businessId, final NsPreBindListener listener) {
        TrackManager.recordBusinessId(businessId);
        init(context);
        SpUtills.push("key_business_id", businessId, context);
        // Set before validation so even an invalid call reports its failure to this listener.
        sPreBindListener = listener;
        if (context == null || bindData == null || TextUtils.isEmpty(bindData.oid)) {
            ToastHelper.show(context, "prepareBind，context == null || nsData == null || TextUtils.isEmpty(nsData.oid)");
            if (dialogShowListener != null) {
                dialogShowListener.onPrepareBindResult(false);
            }
            return;
        }

        final String oid = bindData.oid;
        //空串
        if (TextUtils.isEmpty(bindData.bindStr) ) {
            // An empty bind string clears both the cached bind data and the pre-call entry for the
            // order before reporting failure.
            BindDataHelper.getInstance().removeNsBindDatas(oid);
            BindDataHelper.getInstance().removePreCallMap(oid);
            if (dialogShowListener != null) {
                dialogShowListener.onPrepareBindResult(false);
            }
            return;
        }
        Gson gson = new Gson();
        bindData.bindData = gson.fromJson(bindData.bindStr, BindData.class);

        String newEncodeData = bindData.bindData.encodeData;
        NsBindData nsData = BindDataHelper.getInstance().getNsBindDatas(oid);
        // A different encodeData means the binding changed, so the old pre-call entry is discarded
        // and the order is prepared again below.
        if (!TextUtils.isEmpty(newEncodeData) && nsData != null && nsData.bindData != null && !newEncodeData.equals(nsData.bindData.encodeData)) {
            BindDataHelper.getInstance().removePreCallMap(oid);
        }
        BindDataHelper.getInstance().putNsBindDatas(oid, bindData);

        // A remaining pre-call entry means the order was already prepared with the same
        // encodeData, so no request is made and failure is reported.
        BindData bind = BindDataHelper.getInstance().getPreCallMap(oid);
        if (bind != null) {
            if (dialogShowListener != null) {
                dialogShowListener.onPrepareBindResult(false);
            }
            return;
        }

        // A non-empty result means the user's phone differs from bindData.tel, which takes
        // priority over the status and triggers a rebind.
        String newPhone = BindDataHelper.getInstance().getModifyTel(context, bindData.tel);
        switch (bindData.bindData.status) {
            case 0:
                if (!TextUtils.isEmpty(newPhone)) {
                    NsSchemeDispatcher.rebindNewNumber(context, bindData, newPhone, dialogShowListener);
                } else {
                    // Status 0 with no changed number asks the server for the bound number; the
                    // result reaches the listener through dialogShowListener.
                    new NetRequestManager().queryBindTel(context, bindData, dialogShowListener);
                }
                break;
            case 1:
                if (!TextUtils.isEmpty(newPhone)) {
                    NsSchemeDispatcher.rebindNewNumber(context, bindData, newPhone, dialogShowListener);
                } else {
                    // Status 1 is cached for calling with status 0 and reported as success without
                    // a network request.
                    BindData data = new BindData(0, bindData.bindData.tel, bindData.bindData.encodeData);
                    BindDataHelper.getInstance().putPreCallMap(oid, data);
                    if (dialogShowListener != null) {
                        dialogShowListener.onPrepareBindResult(true);
                    }
                }
                break;
            case 2:
                // Status 2 is cached with its own status and reported as success.
                BindData data = new BindData(bindData.bindData.status, bindData.bindData.tel, bindData.bindData.encodeData);
                BindDataHelper.getInstance().putPreCallMap(oid, data);
                if (dialogShowListener != null) {
                    dialogShowListener.onPrepareBindResult(true);
                }
                break;
            default:

                break;
        }
    }

    public static void directCall(Context context, NsCall call) {
        NsSchemeDispatcher.directCall(context, call);
    }

    /**
     * 换号 兼容
     */
    public static void rebindPhone(Context context, NsBindData nsData, NsCall call) {
        NsSchemeDispatcher.rebindPhone(context, nsData, call);
    }

    // 换号
    public static void rebindPhone(Context context,NsParam nsParam) {
        // Builds driver-role bind data from the params; bindString must be JSON with "encodeData"
        // and "status", otherwise the JSONException is printed and no rebind happens.
        NsBindData data = new NsBindData();
        data.tel = nsParam.phone;
        data.token = nsParam.token;
        data.oid = nsParam.oid;

        data.roleIdentity = NsConstant.RoleIdentity.DRIVER;
        try {
            NsCall bindData = new NsCall();
            bindData.callerMobileNum = nsParam.phone;
            JSONObject mJsonObject = new JSONObject(nsParam.bindString);
            String encodeData = mJsonObject.getString("encodeData");
            int status = mJsonObject.getInt("status");
            data.bindData = new BindData(status, nsParam.phone, encodeData);
            bindData.callerMobileNum = nsParam.phone;
            rebindPhone(context, data, bindData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 移除绑定
     */
    public static void removeBind(String businessId,String oid) {
        // Only the pre-call entry for the order is removed; businessId is not used and the cached
        // bind data stays.
        BindDataHelper.getInstance().removePreCallMap(oid);
    }

    /**
     *  读取缓存的配置信息
     */
    public static NsNetConfig config(Context context) {
        NsNetConfig nsNetConfig = null;
        if (context != null) {
            // Missing context or no stored string both yield null.
            String config = SpUtills.get("config", context);
            if (!TextUtils.isEmpty(config)) {
                try {
                    nsNetConfig = new Gson().fromJson(config, NsNetConfig.class);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    nsNetConfig = null;
                }
            }
        }
        return nsNetConfig;
    }

    public static void dismiss() {
        // Closes the edit, phone-confirmation and teaching dialogs together.
        DialogManager.dismissEditDialog();
        DialogManager.dismissConfirmPhoneDialog();
        DialogManager.dismissTechDialog();
    }

    private static void init(@NonNull Context context) {
        if (!sHasInit) {
            TrackManager.init(context);
            sHasInit = true;
        }
    }

    public static void destroy() {
    }

    /**
     * True only on first use when the server config enables the feature or the given bind JSON has
     * status 0 or 1.
     */
    private static boolean checkShowGuideDialog(Context context, NsBindData NsBindData) {
        if (NsPrefrence.isDriverFirstUse(context)) {
            if (isSupportNsByConfig(context)) {
                return true;
            }

            if (NsBindData != null && !TextUtils.isEmpty(NsBindData.bindStr)) {
                Gson gson = new Gson();
                BindData lastBindData = gson.fromJson(NsBindData.bindStr, BindData.class);
                if (lastBindData != null && (lastBindData.status == 0 || lastBindData.status == 1)) {
                    return true;
                }
            }
        }

        return false;
    }

    private static boolean isSupportNsByConfig(Context context) {
        NsNetConfig config = config(context);
        // The config flag is an int, and only the value 1 counts as supported.
        return config != null && config.isSupportNs() == 1;
    }

    private static boolean isSupportNsByBoundData(String bindDataJson) {
        if (TextUtils.isEmpty(bindDataJson)) {
            return false;
        }
        Gson gson = new Gson();
        BindData bindData = gson.fromJson(bindDataJson, BindData.class);
        // Statuses 0 and 1 count as supported; 2, other values or a JSON null body do not.
        return bindData != null && (bindData.status == 0 || bindData.status == 1);
    }

    /**
     * callTime is in seconds and now in milliseconds, hence the *1000; the limit comes from config
     * in seconds, or one hour by default.
     */
    public static boolean isOrderOverCallLimitTimes(Context context, long callTime) {
        // A zero call time means no call was recorded, so the order is never over the limit.
        if (callTime == 0) {
            return false;
        }

        long now = System.currentTimeMillis();
        NsNetConfig config = config(context);
        long orderOverCallLimitTime = now - callTime * 1000L;
        long limitTime = config != null ? config.getOrderOverCallLimitTime() * 1000L : 1000L * 60L * 60L;
        // Example with no config: a call made 7200 s ago gives 7,200,000 ms elapsed, above the
        // 3,600,000 ms default, so true.
        return orderOverCallLimitTime > limitTime;
    }

    public static void middleCall(@NonNull Context context, @NonNull NsCall call) {
        // Dials the called number through the dispatcher, passing the full call for its other
        // fields.
        NsSchemeDispatcher.call(context, call.calledMobileNum, call);
    }

    @Override
    public void showRebindPhoneDialog(Context context, NsParam nsParam) {
        NsBindData data = new NsBindData();
        data.tel = nsParam.phone;
        data.token = nsParam.token;
        data.oid = nsParam.oid;
        try {
            JSONObject jsonObject = new JSONObject(nsParam.bindString);
            data.bindData = new BindData(jsonObject.getInt("status"), nsParam.phone, jsonObject.getString("encodeData"));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        NsCall call = new NsCall();
        call.callerMobileNum = nsParam.phone;
        rebindPhone(context, data, call);
    }

    /**
     * Receives the outcome of prepareBind through dialogShowListener.onPrepareBindResult.
     */
    public interface NsPreBindListener {
        void onSuccess();

        void onFail();
    }

    public interface NsConfig {
        void configCallBack(NsNetConfig config);
    }

}
