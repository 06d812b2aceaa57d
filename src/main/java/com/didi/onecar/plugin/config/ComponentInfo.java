/*
 * Holds one component's plugin name, plugin class name, open flag, description and params. The
 * fields are package-private and are filled either directly, as ComponentConfigManager's defaults
 * do, or by fromJson. fromJson turns the JSON numeric cid into the two names through
 * ComponentLoader.
 */
package com.didi.onecar.plugin.config;

import android.text.TextUtils;

import com.didi.sdk.app.DIDIApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class ComponentInfo {

    private static final String CID_KEY = "cid";
    private static final String CNAME_KEY = "cname";
    private static final String OPEN_KEY = "open";
    private static final String DESC_KEY = "desc";
    private static final String PARAMS_KEY = "params";

    String pluginName;
    String pluginClassName;
    boolean open;
    String desc;
    String params;

    public ComponentInfo() {
    }

    public String getPluginName() {
        return pluginName;
    }

    public String getPluginClassName() {
        return pluginClassName;
    }

    public boolean isOpen() {
        return open;
    }

    public String getDesc() {
        return desc;
    }

    public String getParams() {
        return params;
    }

    /**
     * Valid only when both names are non-empty; the flag, description and params are not checked.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(pluginName) && !TextUtils.isEmpty(pluginClassName);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The resolved names are printed under the JSON keys cid and cname, for example {
        // cid:order_svc, cname:order_svc_common, open:true, desc:null, params:null}.
        builder.append("{ ").append(CID_KEY).append(":").append(pluginName);
        builder.append(", ").append(CNAME_KEY).append(":").append(pluginClassName);
        builder.append(", ").append(OPEN_KEY).append(":").append(open);
        builder.append(", ").append(DESC_KEY).append(":").append(desc);
        builder.append(", ").append(PARAMS_KEY).append(":").append(params);
        builder.append("}");
        return builder.toString();
    }

    /**
     * Returns null for a null object and throws JSONException for a bad cid or cname. The cname is
     * only checked, not stored.
     */
    static ComponentInfo fromJson(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }

        // optInt gives 0 for a missing or non-numeric cid, which is rejected like any value up to
        // 0.
        int cid = json.optInt(CID_KEY);
        if (cid <= 0) {
            throw new JSONException("unknown component cid: " + cid);
        }
        // getString throws JSONException when cname is absent.
        String cname = json.getString(CNAME_KEY);
        if (TextUtils.isEmpty(cname)) {
            throw new JSONException("unknown component cname: " + cname);
        }

        ComponentInfo ret = new ComponentInfo();
        ret.pluginName = ComponentLoader.getInstance(DIDIApplication.getAppContext().getApplicationContext()).getType(cid);
        ret.pluginClassName = ComponentLoader.getInstance(DIDIApplication.getAppContext().getApplicationContext()).getName(cid);
        // Only the value 1 opens the component; 0, 2 or a missing key all give false.
        ret.open = json.optInt(OPEN_KEY) == 1;
        // A missing desc or params stays null rather than becoming an empty string.
        ret.desc = json.optString(DESC_KEY, null);
        ret.params = json.optString(PARAMS_KEY, null);

        return ret;
    }
}
