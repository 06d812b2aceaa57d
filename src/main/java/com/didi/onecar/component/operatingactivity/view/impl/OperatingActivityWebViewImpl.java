/*
 * Shows an operating-activity web page on its own screen instead of embedding it, and connects
 * that screen back to caller-supplied JavaScript handlers through EventBus2. load registers two
 * bus listeners, keeps the handler map and starts OperatingActivityWebActivity. Bus events then
 * run a matching handler, or turn the screen's destroy event into a close callback. destroy
 * unregisters both listeners.
 */
package com.didi.onecar.component.operatingactivity.view.impl;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.didi.onecar.base.EventBus2;
import com.didi.onecar.component.operatingactivity.activity.OperatingActivityWebActivity;
import com.didi.onecar.component.operatingactivity.model.WebPageModel;
import com.didi.onecar.component.operatingactivity.view.IOperatingActivityContainer;
import com.didi.onecar.component.operatingactivity.view.OperatingActivityWebView;
import com.didi.onecar.util.Logger2;
import com.didi.sdk.fastframe.util.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OperatingActivityWebViewImpl implements OperatingActivityWebView{

    private Context context;
    private IOperatingActivityContainer.CloseListener closeListener;
    /**
     * Maps command names to handlers, taken from the last loaded model and looked up on each JS
     * callback event.
     */
    private HashMap<String, WebPageModel.JsHandler> handlers;
    public OperatingActivityWebViewImpl(Context context) {
        this.context = context;

    }

    @Override
    public View getView() {
        // Nothing is embedded in the host layout, because the page lives in a separate activity.
        return null;
    }

    @Override
    public void setCloseListener(IOperatingActivityContainer.CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public void load(WebPageModel model) {
        // A missing model or web model starts nothing and registers no listeners.
        if (model == null || model.webModel == null) {
            return;
        }
        // Registered before startActivity so the listeners are in place before the new screen can
        // post events.
        EventBus2.getInstance().register("event_operating_activity_js_callback", jsCallbackListener);
        EventBus2.getInstance().register("event_operating_activity_destory", destroyListener);
        handlers = model.handlers;
        Intent intent = new Intent(context, OperatingActivityWebActivity.class);
        if (!CollectionUtil.isEmpty(model.handlers)) {
            // Only the command names travel in the intent; the handler objects stay here and are
            // reached through the callback event.
            intent.putExtra("extra_operating_activity_model", new ArrayList<String>(model.handlers.keySet()));
        }
        intent.putExtra("web_view_model", model.webModel);
        context.startActivity(intent);
    }

    @Override
    public void destroy() {
        // Pairs with load; until this runs, both listeners stay registered on the bus.
        EventBus2.getInstance().unregister("event_operating_activity_js_callback", jsCallbackListener);
        EventBus2.getInstance().unregister("event_operating_activity_destory", destroyListener);
    }

    EventBus2.EventListener2<JSONObject> jsCallbackListener = new EventBus2.EventListener2<JSONObject>() {
        @Override
        public void onEvent(String eventName, JSONObject obj) {
            handleJsCall(eventName, obj);
        }

        // runs the handler registered for the command and writes its result back into the event data
        public void handleJsCall(String eventName, JSONObject obj) {
            String cmd = obj.optString("key_operatingactivity_key_cmd");
            Logger2.debug("cmd " + cmd);
            WebPageModel.JsHandler handler = handlers.get(cmd);
            if (handler != null) {
                // The result is written into the same JSONObject the event carried, so whoever
                // holds that object can read it back; a null result is not stored, because putOpt
                // skips null values.
                JSONObject res = handler.handle(obj);
                try {
                    obj.putOpt("key_operatingactivity_key_res", res);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    EventBus2.EventListener2<EventBus2.Event> destroyListener = new EventBus2.EventListener2<EventBus2.Event>() {
        @Override
        public void onEvent(String eventName, EventBus2.Event obj) {
            onDestroyEvent(eventName, obj);
        }

        public void onDestroyEvent(String eventName, EventBus2.Event obj) {
            if (closeListener != null) {
                // The web screen's destroy event is treated like the close icon, so the
                // container's owner handles both the same way.
                closeListener.onCloseClicked();
            }
        }
    };

}
