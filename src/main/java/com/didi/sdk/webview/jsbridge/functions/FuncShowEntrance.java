/*
 * Bridge function that shows an entrance, and its path depends on whether the page passed
 * parameters. With params, it forwards them to a new FuncInitEntrance built on
 * initEntranceCallback and reads the windowCallBack name. Without params, it asks entranceCallback
 * to show the entrance directly. Callback declares two showEntrance variants: one with no
 * arguments, and one that takes a JS callback wrapper and a window callback name. Every call
 * returns an empty JSONObject.
 */
package com.didi.sdk.webview.jsbridge.functions;

import com.didi.hotpatch.Hack;
import com.didi.sdk.fusionbridge.module.FusionBridgeModule;
import com.didi.sdk.webview.jsbridge.JsCallbackWraper;

import org.json.JSONObject;

public class FuncShowEntrance extends FusionBridgeModule.Function{

    public static final String TAG = "FuncShowEntrance";

    /**
     * Stays null when the single-argument constructor is used, and is then passed to
     * FuncInitEntrance as null.
     */
    private FuncInitEntrance.Callback initEntranceCallback;
    private Callback entranceCallback;

    public static final String WINDOW_CALL_BACK = "windowCallBack";

    public FuncShowEntrance(Callback entranceCallback) {
        this.entranceCallback = entranceCallback;
        // Never runs; only references Hack.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public FuncShowEntrance(FuncInitEntrance.Callback initEntranceCallback, Callback entranceCallback) {
        this.initEntranceCallback = initEntranceCallback;
        this.entranceCallback = entranceCallback;
        // Never runs; only references Hack.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public JSONObject execute(JSONObject params) {

        if(params != null){

            // A new FuncInitEntrance is created on every call and is given the same params.
            FuncInitEntrance func = new FuncInitEntrance(initEntranceCallback);
            func.execute(params);

            String windowCallBack = params.optString(WINDOW_CALL_BACK);

            if(entranceCallback != null){
            }

        }else{
            // With null params, only the no-argument showEntrance variant is used.
            if(entranceCallback != null){
                entranceCallback.showEntrance();
            }
        }

        return new JSONObject();
    }

    public interface Callback {
        void showEntrance();

        void showEntrance(JsCallbackWraper jsCallback, String windowCallBack);
    }

}
