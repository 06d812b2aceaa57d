/*
 * Carries calls from a page to Java module objects and answers back through the same page. Each
 * message is handled on the main thread: it is parsed, the module is looked up by name in this
 * bridge's cache or created and cached, the method is chosen by its @JsInterface value, and the
 * JSON arguments are converted to the method's parameter types. The type of the message's id picks
 * the callback object, and callbacks return through executeCallJS, which loads a "javascript:" URL
 * into the WebView. The module cache is the only shared state, and it is guarded by the instance
 * lock.
 */
package com.didi.onehybrid.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.didi.onehybrid.FusionEngine;
import com.didi.onehybrid.container.FusionWebView;
import com.didi.onehybrid.container.HybridableContainer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bridge between one page and the exported modules.
 * <p>
 * The page calls {@code DidiFusionBridge.invoke(message)} with a JSON message
 * {"module": name, "method": name, "arguments": [...], "id": callback id}. A string id is answered
 * with {@code window.didi.bridge._callbackById(id, [arguments])}, a numeric id the old way with
 * {@code DidiJSBridge.callback(id, 0, arguments)}, and a call without id is not answered.
 */
public class WebViewJavascriptBridge {
    private static final String TAG = "FusionBridge";

    /** name under which the bridge is added to the page */
    public static final String INTERFACE_NAME = "DidiFusionBridge";
    /**
     * The first %s is the quoted callback id and the second is the arguments array. For example,
     * id cb1 with arguments [1] gives javascript:window.didi.bridge._callbackById("cb1", [1]);
     */
    private static final String CALLBACK_FORMAT = "javascript:window.didi.bridge._callbackById(%s, %s);";

    private final FusionWebView webView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by the module name the page sends, so each name gets at most one instance per bridge,
     * and that instance lives until release().
     */
    private final Map<String, Object> moduleInstances = new HashMap<>();

    public WebViewJavascriptBridge(FusionWebView webView) {
        this.webView = webView;
    }

    /**
     * Entry from the page. The call itself runs on the main thread.
     */
    @JavascriptInterface
    public void invoke(final String message) {
        // @JavascriptInterface methods are called on a WebView background thread. The message is
        // therefore moved to the main thread before any module code or WebView call runs.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                handleMessage(message);
            }
        });
    }

    /**
     * Runs a "javascript:" URL in the page, from any thread.
     */
    public void executeCallJS(final String script) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The prefix is added only when it is missing, so "foo()" and "javascript:foo()"
                // both load as javascript:foo().
                webView.loadUrl(script.startsWith("javascript:") ? script : "javascript:" + script);
            }
        });
    }

    public void dispatchCallbackMessage(CallbackMessage message) {
        // JSONObject.quote wraps the id in double quotes and escapes it, so the id reaches the
        // page as a JavaScript string literal.
        executeCallJS(String.format(CALLBACK_FORMAT, JSONObject.quote(message.getCallbackId()),
                message.getArgumentsAsJSONArray().toString()));
    }

    /**
     * The instance of an exported module made for this page, or null when the page has not used it.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T getExportModuleInstance(Class<T> moduleClass) {
        // A linear scan. When two cached modules are instances of the class, which one is returned
        // depends on HashMap order.
        for (Object instance : moduleInstances.values()) {
            if (moduleClass.isInstance(instance)) {
                return (T) instance;
            }
        }
        return null;
    }

    /**
     * Forgets the module instances; a later call makes new ones.
     */
    public synchronized void release() {
        moduleInstances.clear();
    }

    void handleMessage(String message) {
        String moduleName;
        String methodName;
        JSONArray arguments;
        CallbackFunction callback;
        try {
            // A message that is not JSON, or that lacks module or method, is logged and dropped
            // here, and no callback is made.
            JSONObject json = new JSONObject(message);
            moduleName = json.getString("module");
            methodName = json.getString("method");
            arguments = json.optJSONArray("arguments");
            // opt gives null for a missing id. A missing id or JSON null falls to the last branch,
            // so the call gets no answer.
            Object id = json.opt("id");
            if (id instanceof Number) {
                // A fractional numeric id is truncated by intValue; for example, 3.7 becomes 3.
                callback = new AncientCallbackToJS(this, ((Number) id).intValue());
            } else if (id instanceof String) {
                callback = new DefaultCallbackToJS(this, (String) id);
            } else {
                callback = new DummyCallbackToJS();
            }
        } catch (JSONException e) {
            Log.w(TAG, "bad bridge message: " + message);
            return;
        }
        Object module = getModule(moduleName);
        // module is null when the name is not exported or its construction failed, and both cases
        // are logged the same way as an unknown method.
        Method method = module == null ? null : findMethod(module.getClass(), methodName);
        if (method == null) {
            Log.w(TAG, "no bridge method " + moduleName + "." + methodName);
            return;
        }
        try {
            // The callback is created before the method is called, so the module may answer either
            // synchronously or later.
            method.invoke(module, convertArguments(method.getParameterTypes(), arguments, callback));
        } catch (IllegalAccessException e) {
            Log.w(TAG, "cannot call " + moduleName + "." + methodName, e);
        } catch (InvocationTargetException e) {
            Log.w(TAG, moduleName + "." + methodName + " failed", e.getCause());
        }
    }

    private synchronized Object getModule(String name) {
        Object instance = moduleInstances.get(name);
        if (instance != null) {
            return instance;
        }
        // A null class here means no module is exported under this name.
        Class<?> moduleClass = FusionEngine.getExportModule(name);
        if (moduleClass == null) {
            return null;
        }
        try {
            // Each module class needs a public constructor taking HybridableContainer, and it
            // receives this bridge's WebView. Any failure is logged and returns null without
            // caching anything, so the next call tries to create the module again.
            Constructor<?> constructor = moduleClass.getConstructor(HybridableContainer.class);
            instance = constructor.newInstance(webView);
        } catch (Exception e) {
            Log.w(TAG, "cannot create module " + name, e);
            return null;
        }
        moduleInstances.put(name, instance);
        return instance;
    }

    private static Method findMethod(Class<?> moduleClass, String name) {
        // getMethods covers public methods, inherited ones included. The first method whose
        // annotation value matches is taken.
        for (Method method : moduleClass.getMethods()) {
            JsInterface annotation = method.getAnnotation(JsInterface.class);
            if (annotation != null && annotation.value().equals(name)) {
                return method;
            }
        }
        return null;
    }

    /**
     * Fills the parameters in order from the page's arguments; a CallbackFunction parameter takes
     * the callback and no argument, missing arguments are null (0 or false for primitives).
     */
    private static Object[] convertArguments(Class<?>[] types, JSONArray arguments, CallbackFunction callback) {
        Object[] values = new Object[types.length];
        int next = 0;
        for (int i = 0; i < types.length; i++) {
            // A CallbackFunction parameter uses up no argument. For example, parameters (String,
            // CallbackFunction, int) with arguments ["a", 5] give "a", the callback, 5.
            if (types[i] == CallbackFunction.class) {
                values[i] = callback;
                continue;
            }
            // next advances even past the end of the array, so every later parameter gets null,
            // which convert then maps.
            Object arg = arguments != null && next < arguments.length() ? arguments.opt(next) : null;
            next++;
            // JSON null becomes Java null here, so a String parameter gets null instead of the
            // text "null".
            values[i] = convert(types[i], arg == JSONObject.NULL ? null : arg);
        }
        return values;
    }

    private static Object convert(Class<?> type, Object arg) {
        if (type == JSONObject.class) {
            // A JSONObject parameter also accepts JSON text. Text that does not parse gives null
            // instead of an error.
            if (arg instanceof String) {
                try {
                    return new JSONObject((String) arg);
                } catch (JSONException e) {
                    return null;
                }
            }
            return arg instanceof JSONObject ? arg : null;
        }
        if (type == JSONArray.class) {
            return arg instanceof JSONArray ? arg : null;
        }
        if (type == String.class) {
            // Any non-null value becomes text, so 5 gives "5" and true gives "true".
            return arg == null ? null : String.valueOf(arg);
        }
        if (type == int.class || type == Integer.class) {
            // Fractions are truncated, so 2.9 gives 2. A non-number such as the string "5" gives 0
            // for int and null for Integer.
            return arg instanceof Number ? ((Number) arg).intValue() : (type == int.class ? 0 : null);
        }
        if (type == long.class || type == Long.class) {
            return arg instanceof Number ? ((Number) arg).longValue() : (type == long.class ? 0L : null);
        }
        if (type == double.class || type == Double.class) {
            return arg instanceof Number ? ((Number) arg).doubleValue() : (type == double.class ? 0d : null);
        }
        if (type == boolean.class || type == Boolean.class) {
            // Only a real JSON boolean counts, so the string "true" gives false for boolean and
            // null for Boolean.
            return arg instanceof Boolean ? arg : (type == boolean.class ? Boolean.FALSE : null);
        }
        // Any other parameter type receives the argument only when it is already an instance of
        // that type.
        return type.isInstance(arg) ? arg : null;
    }

    private void runOnMain(Runnable runnable) {
        // On the main thread the runnable runs at once. Otherwise it is posted, and posted
        // runnables keep their order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
