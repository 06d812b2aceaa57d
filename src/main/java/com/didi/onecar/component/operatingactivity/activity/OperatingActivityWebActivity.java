/*
 * Web page activity that exposes JavaScript bridge functions whose names arrive in the launching
 * intent, and forwards every call through EventBus2. Each call publishes EVENT_JS_CALLBACK with
 * the JSON arguments tagged by KEY_CMD, then returns whatever object a listener left under
 * KEY_RES. Closing the activity publishes EVENT_DESTROY so listeners can drop their state.
 */
package com.didi.onecar.component.operatingactivity.activity;

import android.content.Intent;
import android.os.Bundle;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.EventBus2;
import com.didi.sdk.fusionbridge.module.FusionBridgeModule;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didi.sdk.webview.WebActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运营h5弹出页,只负责打开webView和处理js接口
 */
public class OperatingActivityWebActivity extends WebActivity {

    /**
     * Keys added to the shared argument object: KEY_CMD carries the called function name, and
     * KEY_RES is where a listener puts its reply.
     */
    public static final String KEY_CMD = "key_operatingactivity_key_cmd";
    public static final String KEY_RES = "key_operatingactivity_key_res";

    public static final String EXTRA_OPERATING_ACTIVITY_MODEL = "extra_operating_activity_model";
    public static final String EVENT_JS_CALLBACK = "event_operating_activity_js_callback";
    public static final String EVENT_DESTROY = "event_operating_activity_destory";

    public OperatingActivityWebActivity() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerJsFunctions();
    }

    private void registerJsFunctions() {
        Intent intent = getIntent();
        // With no extra or an empty list, the page runs with no added bridge functions.
        if (intent.getSerializableExtra(EXTRA_OPERATING_ACTIVITY_MODEL) == null) {
            return;
        }
        // The extra is read as a list of bridge function names, and each name gets its own
        // forwarding function.
        ArrayList<String> cmds = (ArrayList<String>) intent.getSerializableExtra(EXTRA_OPERATING_ACTIVITY_MODEL);
        if (CollectionUtil.isEmpty(cmds)) {
            return;
        }
        FusionBridgeModule fusionBridge = getFusionBridge();
        for (final String functionName : cmds) {
            fusionBridge.addFunction(functionName, new FusionBridgeModule.Function() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public JSONObject execute(JSONObject args) {
                    // A call without arguments still gets a fresh object, so the command name can
                    // be attached and a reply slot exists.
                    if (args == null) {
                        args = new JSONObject();
                    }
                    try {
                        args.put(KEY_CMD, functionName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    EventBus2.getInstance().publish(EVENT_JS_CALLBACK, args);
                    JSONObject result = null;
                    try {
                        // The object that went out with the event is read right after publishing;
                        // if no listener has stored a JSONObject under KEY_RES by then, the
                        // exception is logged and null is returned.
                        result = args.getJSONObject(KEY_RES);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return result;
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus2.getInstance().publish(EVENT_DESTROY);
    }

}
