/*
 * Bridge function that ignores its input and reports HydraStore's current city and selected
 * business. For example, city 1 and business 260 give {"Cityid":"1","Productid":"260"}.
 */
package com.didi.sdk.webview.jsbridge.functions;

import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.hydra.HydraStore;
import com.didi.sdk.webview.jsbridge.JavascriptBridge;

import org.json.JSONObject;

public class FunGetHydraData extends JavascriptBridge.Function {

    public static String P_CITYID = "Cityid";
    public static String P_PRODUCTID = "Productid";
    public static String P_MINSYS = "Minsys";

    public FunGetHydraData() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public JSONObject execute(JSONObject data) {
        JSONObject obj = null;
        obj = new JSONObject();
        try {
            HydraStore instance = HydraStore.getInstance();
            String minsys = instance.getMinSys();

            int sbiz = instance.getSelectBiz();
            int cityId = instance.getCityId();
            // Both ids are sent as strings, not numbers.
            obj.put(P_CITYID, String.valueOf(cityId));
            obj.put(P_PRODUCTID, String.valueOf(sbiz));
            // Minsys is added only when non-empty, so pages must cope with its absence.
            if (!TextUtils.isEmpty(minsys)) {
                obj.put(P_MINSYS, minsys);

            }
        } catch (Exception e) {
            // Any failure is logged, and whatever was filled in so far is still returned.
            e.printStackTrace();
        }

        return obj;
    }

}
