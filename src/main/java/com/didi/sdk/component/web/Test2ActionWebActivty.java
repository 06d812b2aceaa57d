/*
 * Plugs into a platform web page as an SPI provider of AbsPlatformWebPageProxy and exposes a
 * JavaScript bridge map with one entry, cancelOrder. onAttach keeps the host Activity in a field.
 * The lifecycle overrides only forward to the base class, mirroring the Activity lifecycle.
 */
package com.didi.sdk.component.web;

import android.app.Activity;
import android.os.Bundle;

import com.didi.commoninterfacelib.web.AbsPlatformWebPageProxy;
import com.didi.commoninterfacelib.web.IPlatformWebPageProxy;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 取消订单h5适配的伪代码
 */
@ServiceProvider(AbsPlatformWebPageProxy.class) //申明这个类是插入页面的"插件"
public class Test2ActionWebActivty extends AbsPlatformWebPageProxy{ // 继承AbsPlatformWebPageProxy

    /**
     * Assigned in onAttach and null until that call.
     */
    Activity activity;

    @Override
    public HashMap<String, IPlatformWebPageProxy.JsExeCallBack> getJsFunctions() { //下面这坨是webView的桥接
        // A new map is built on each call, so each caller gets its own instance, keyed by the
        // bridge function name.
        HashMap<String, IPlatformWebPageProxy.JsExeCallBack> map = new HashMap<>();
        map.put("cancelOrder", new IPlatformWebPageProxy.JsExeCallBack() {

            @Override
            public void callback(String parameterJson, JSONObject jsonCallback) {
            }
        });

        return map;
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Calling super keeps the base proxy's own onCreate handling.
        super.onCreate(savedInstanceState);
       //以下申明周期和 Activity生命周期对应
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onReStart() {
        super.onReStart();
    }

    @Override
    public void onFinish() {

    }
}
