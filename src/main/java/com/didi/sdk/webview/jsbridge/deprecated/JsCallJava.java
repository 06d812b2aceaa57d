/*
 * Builds, at construction, a table from signatures to methods and the page-side script. call
 * decodes one prompt text into an argument array, finds the method by signature, invokes it and
 * encodes the answer. A signature is the name followed by one code per parameter after the
 * WebView. For example, foo(WebView, String, int, JsCallback) becomes "foo_S_N_F", and the script
 * sends the type codes it used so that call can rebuild the same key.
 */
package com.didi.sdk.webview.jsbridge.deprecated;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * The page's way into the app through prompt(): the public static methods of the injected class
 * whose first parameter is the WebView become functions of a page object named injectedName
 * (getPreloadInterfaceJS makes it). Each call comes as the prompt text
 * {"method": name, "types": ["S", "O", "F", ...], "args": [...]} and is answered with
 * {"code": 200, "result": value} ({"code": 500, "result": error} when it fails). Argument types:
 * S string, N number, B boolean, O object, F function (the page keeps it by index and is answered
 * through a JsCallback).
 */
public class JsCallJava {
    private static final String TAG = "JsCallJava";

    /**
     * Also handed to each JsCallback, so answers reach window[injectedName].callback.
     */
    private final String injectedName;
    /**
     * Keyed by signature rather than by name, so overloads that take different kinds of arguments
     * stay apart.
     */
    private final Map<String, Method> methods = new HashMap<String, Method>();
    private final String preloadInterfaceJS;

    public JsCallJava(String injectedName, Class injectedCls) {
        this.injectedName = injectedName;
        StringBuilder names = new StringBuilder();
        for (Method method : injectedCls.getDeclaredMethods()) {
            Class<?>[] types = method.getParameterTypes();
            // invoke is later called with a null receiver, which needs static methods, and
            // values[0] is always the WebView.
            if (!Modifier.isStatic(method.getModifiers()) || !Modifier.isPublic(method.getModifiers())
                    || types.length == 0 || types[0] != WebView.class) {
                continue;
            }
            String signature = signature(method.getName(), types);
            // A method with any parameter outside the five supported kinds is skipped entirely.
            if (signature == null) {
                continue;
            }
            // The quoted-name check lists each name once, even when it has several overloads,
            // because the page object has one function per name.
            if (!names.toString().contains("'" + method.getName() + "'")) {
                names.append(names.length() == 0 ? "" : ",").append('\'').append(method.getName()).append('\'');
            }
            methods.put(signature, method);
        }
        // The script returns early if window[name] already exists, so running it twice keeps the
        // first object and its queue. A function argument is pushed onto the queue and replaced by
        // its index. A reply whose code is not 200 is thrown in the page. callback(i, p, ...)
        // deletes queue slot i unless p is truthy.
        preloadInterfaceJS = "javascript:(function(b){if(window[b])return;var q=[];"
                + "var o={queue:q,callback:function(i,p){var f=q[i];var a=Array.prototype.slice.call(arguments,2);"
                + "if(!p)delete q[i];if(f)return f.apply(o,a);}};"
                + "var call=function(m){return function(){var a=Array.prototype.slice.call(arguments);var t=[];"
                + "for(var k=0;k<a.length;k++){var v=a[k];var y=typeof v;"
                + "if(y=='function'){q.push(v);a[k]=q.length-1;t.push('F');}"
                + "else if(y=='string'){t.push('S');}else if(y=='number'){t.push('N');}"
                + "else if(y=='boolean'){t.push('B');}else{t.push('O');}}"
                + "var r=JSON.parse(prompt(JSON.stringify({method:m,types:t,args:a})));"
                + "if(r.code!=200)throw r.result;return r.result;};};"
                + "var n=[" + names + "];for(var j=0;j<n.length;j++){o[n[j]]=call(n[j]);}"
                + "window[b]=o;})(" + JSONObject.quote(injectedName) + ");";
    }

    /**
     * The script that makes the page object; run once the page has loaded enough.
     */
    public String getPreloadInterfaceJS() {
        return preloadInterfaceJS;
    }

    public String call(WebView webView, String jsonStr) {
        // Empty text is answered with 500 without being parsed.
        if (TextUtils.isEmpty(jsonStr)) {
            return answer(500, "call data empty");
        }
        try {
            JSONObject call = new JSONObject(jsonStr);
            String name = call.getString("method");
            JSONArray types = call.optJSONArray("types");
            JSONArray args = call.optJSONArray("args");
            int count = types == null ? 0 : types.length();
            // Slot 0 holds the WebView, and there is one slot for each type the page sent.
            Object[] values = new Object[count + 1];
            values[0] = webView;
            StringBuilder signature = new StringBuilder(name);
            for (int i = 0; i < count; i++) {
                String type = types.getString(i);
                signature.append('_').append(type);
                if ("S".equals(type)) {
                    // A JSON null string arrives as a Java null.
                    values[i + 1] = args.isNull(i) ? null : args.getString(i);
                } else if ("N".equals(type)) {
                    // Numbers are read as double here and narrowed only after the target method is
                    // known.
                    values[i + 1] = args.getDouble(i);
                } else if ("B".equals(type)) {
                    values[i + 1] = args.getBoolean(i);
                } else if ("O".equals(type)) {
                    values[i + 1] = args.isNull(i) ? null : args.optJSONObject(i);
                } else if ("F".equals(type)) {
                    // The index is the queue slot that the page script put in place of the
                    // function.
                    values[i + 1] = new JsCallback(webView, injectedName, args.getInt(i));
                } else {
                    // An unknown type code is answered with 500 before any method lookup.
                    return answer(500, "unknown argument type " + type);
                }
            }
            Method method = methods.get(signature.toString());
            if (method == null) {
                return answer(500, "no method " + signature);
            }
            Class<?>[] parameterTypes = method.getParameterTypes();
            for (int i = 1; i < parameterTypes.length; i++) {
                // Narrowing is done by casting: for an int parameter, 3.7 becomes 3, and long
                // works the same way. Any other numeric parameter that is not double gets a float.
                if (values[i] instanceof Double && parameterTypes[i] != double.class) {
                    double number = (Double) values[i];
                    values[i] = parameterTypes[i] == int.class ? (Object) (int) number
                            : parameterTypes[i] == long.class ? (Object) (long) number : (Object) (float) number;
                }
            }
            // Whatever the method returns becomes "result", and a null return is sent as JSON
            // null.
            return answer(200, method.invoke(null, values));
        } catch (Exception e) {
            Log.w(TAG, "call failed: " + jsonStr, e);
            // invoke wraps an exception thrown by the method, so the cause carries that method's
            // own message. Parse errors have no cause and report their own message.
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            return answer(500, "call failed: " + cause.getMessage());
        }
    }

    private static String signature(String name, Class<?>[] types) {
        StringBuilder signature = new StringBuilder(name);
        // Starts at index 1 to skip the WebView parameter.
        for (int i = 1; i < types.length; i++) {
            Class<?> type = types[i];
            String code;
            if (type == String.class) {
                code = "S";
            } else if (type == int.class || type == long.class || type == float.class || type == double.class) {
                code = "N";
            } else if (type == boolean.class) {
                code = "B";
            } else if (type == JSONObject.class) {
                code = "O";
            } else if (type == JsCallback.class) {
                code = "F";
            } else {
                // Null tells the constructor that the method cannot be called from the page.
                return null;
            }
            signature.append('_').append(code);
        }
        return signature.toString();
    }

    private static String answer(int code, Object result) {
        try {
            JSONObject answer = new JSONObject();
            answer.put("code", code);
            // Putting a Java null would remove the key, whereas NULL keeps "result":null in the
            // reply.
            answer.put("result", result == null ? JSONObject.NULL : result);
            return answer.toString();
        } catch (JSONException e) {
            // A fixed reply for when put fails, such as a NaN or infinite double result, so the
            // page always receives parsable JSON.
            return "{\"code\":500,\"result\":\"\"}";
        }
    }
}
