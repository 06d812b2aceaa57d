/*
 * Configuration for an operating web page: the page model plus JavaScript handlers keyed by
 * String, each a JsHandler whose handle method maps a JSON request to a JSON reply.
 */
package com.didi.onecar.component.operatingactivity.model;

import com.didi.hotpatch.Hack;
import com.didi.sdk.webview.WebViewModel;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 网页运营配置item
 */
public class WebPageModel {

    /**
     * 网页的model
     */
    public WebViewModel webModel;

    /**
     * 网页的js处理器
     */
    public HashMap<String, JsHandler> handlers;

    public WebPageModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * 网页的js处理器
     */
    public static class JsHandler {

        public JsHandler() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        /**
         * js处理方法
         */
        public JSONObject handle(JSONObject data) {
            // The default reply is null; subclasses override handle to return data for the page.
            return null;
        }

    }

}
