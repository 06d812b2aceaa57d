package com.didi.sdk.numsecurity.utils;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.numsecurity.api.Model.BindData;
import com.didi.sdk.numsecurity.api.Model.NsBindData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The orders' number protection state: the bind data each order came with, the protected number
 * prepared for its call (pre-call), both by order id and for this run; and the number the user
 * chose to call from instead of the registered one, kept across runs (SpUtills KEY_MODIFY_TEL,
 * a JSON object registered number -> chosen number).
 */
public class BindDataHelper {
    private static final BindDataHelper INSTANCE = new BindDataHelper();

    private final Map<String, NsBindData> nsBindDatas = new ConcurrentHashMap<String, NsBindData>();
    private final Map<String, BindData> preCallMap = new ConcurrentHashMap<String, BindData>();

    public static BindDataHelper getInstance() {
        return INSTANCE;
    }

    public NsBindData getNsBindDatas(String oid) {
        return oid == null ? null : nsBindDatas.get(oid);
    }

    public void putNsBindDatas(String oid, NsBindData data) {
        if (oid != null && data != null) {
            nsBindDatas.put(oid, data);
        }
    }

    public void removeNsBindDatas(String oid) {
        if (oid != null) {
            nsBindDatas.remove(oid);
        }
    }

    public BindData getPreCallMap(String oid) {
        return oid == null ? null : preCallMap.get(oid);
    }

    public void putPreCallMap(String oid, BindData data) {
        if (oid != null && data != null) {
            preCallMap.put(oid, data);
        }
    }

    public void removePreCallMap(String oid) {
        if (oid != null) {
            preCallMap.remove(oid);
        }
    }

    /** the number chosen instead of the registered one, null when none was */
    public String getModifyTel(Context context, String registeredTel) {
        if (context == null || TextUtils.isEmpty(registeredTel)) {
            return null;
        }
        String tel = modifyTels(context).optString(registeredTel, "");
        return TextUtils.isEmpty(tel) ? null : tel;
    }

    /** keeps the chosen number; choosing the registered one again forgets the choice */
    public void putModifyTel(Context context, String registeredTel, String modifyTel) {
        if (context == null || TextUtils.isEmpty(registeredTel)) {
            return;
        }
        JSONObject tels = modifyTels(context);
        try {
            if (TextUtils.isEmpty(modifyTel) || registeredTel.equals(modifyTel)) {
                tels.remove(registeredTel);
            } else {
                tels.put(registeredTel, modifyTel);
            }
        } catch (JSONException e) {
            LogUtil.E("BindDataHelper", e.toString());
            return;
        }
        SpUtills.push(SpUtills.KEY_MODIFY_TEL, tels.toString(), context);
    }

    private static JSONObject modifyTels(Context context) {
        String stored = SpUtills.get(SpUtills.KEY_MODIFY_TEL, context);
        if (!TextUtils.isEmpty(stored)) {
            try {
                return new JSONObject(stored);
            } catch (JSONException e) {
                LogUtil.E("BindDataHelper", "bad modified numbers: " + e.getMessage());
            }
        }
        return new JSONObject();
    }
}
