/*
 * Bridge function that passes a page title to titleCallback and prefers navi_title over title.
 */
package com.didi.sdk.webview.jsbridge.functions;

import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.webview.jsbridge.JavascriptBridge;

import org.json.JSONObject;

/**
 * js调用java侧的 更新标题action
 *
 */
public class FuncUpdateTitle extends JavascriptBridge.Function {

    public static final String TAG = "FuncUpdateTitle";
    /**
     * When this is null, execute does nothing and still returns an empty object.
     */
    private Callback titleCallback;

    public FuncUpdateTitle (Callback titleCallback) {
       this.titleCallback = titleCallback;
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

        if (titleCallback != null) {
            try {
                // navi_title is used when it is non-empty. For example,
                // {"navi_title":"","title":"Trip"} yields "Trip", and when neither key is present
                // the callback gets "".
                String title = TextUtils.isEmpty(params.optString("navi_title", "")) ? params.optString("title", "") : params.optString("navi_title", "");
                titleCallback.updateTitle(title);
            } catch (Exception e){
                LoggerFactory.getLogger("FuncUpdateTitle").debug(TAG, e.toString());
            }

        }
        return new JSONObject();
    }

    public interface Callback {
        void updateTitle (String title);
    }
}
