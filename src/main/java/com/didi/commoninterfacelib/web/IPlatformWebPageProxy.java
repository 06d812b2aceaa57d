package com.didi.commoninterfacelib.web;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * A "plug-in" of a platform web page: the bridge functions it adds to the page, and the page
 * activity's lifecycle as it passes.
 */
public interface IPlatformWebPageProxy {

    /**
     * Runs one bridge function with the page's parameters; jsonCallback collects the answer.
     */
    interface JsExeCallBack {
        void callback(String parameterJson, JSONObject jsonCallback);
    }

    HashMap<String, JsExeCallBack> getJsFunctions();

    void onAttach(Activity activity);

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onReStart();

    void onResume();

    void onFinish();
}
