/*
 * Stand-in for the javahook library (com.pridatra.hook.javahook), which no registry serves.
 * Rewriting framework methods in the running VM is the device's part: here hooks are only
 * registered (the method must exist), and a call runs its hooks when it goes through callMethod.
 */
package com.pridatra.hook.javahook;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HookManager {

    private static final Map<Method, List<MethodCallback>> HOOKS = new HashMap<>();
    private static boolean started;

    /**
     * The last argument is the callback, the ones before it the parameter types.
     */
    public static synchronized void findAndHookMethod(Class<?> clazz, String methodName,
                                                      Object... parameterTypesAndCallback) throws NoSuchMethodException {
        int n = parameterTypesAndCallback.length;
        if (n == 0 || !(parameterTypesAndCallback[n - 1] instanceof MethodCallback)) {
            throw new IllegalArgumentException("no callback");
        }
        Class<?>[] types = new Class<?>[n - 1];
        for (int i = 0; i < n - 1; i++) {
            types[i] = (Class<?>) parameterTypesAndCallback[i];
        }
        Method method = clazz.getDeclaredMethod(methodName, types);
        method.setAccessible(true);
        List<MethodCallback> callbacks = HOOKS.get(method);
        if (callbacks == null) {
            callbacks = new ArrayList<>();
            HOOKS.put(method, callbacks);
        }
        callbacks.add((MethodCallback) parameterTypesAndCallback[n - 1]);
    }

    public static synchronized void startHooks(Context context) {
        started = true;
    }

    public static synchronized boolean isStarted() {
        return started;
    }

    /**
     * Calls the method with its hooks around it once hooks are started.
     */
    public static Object callMethod(Method method, Object thisObject, Object... args) throws Throwable {
        List<MethodCallback> callbacks;
        synchronized (HookManager.class) {
            List<MethodCallback> hooked = HOOKS.get(method);
            callbacks = started && hooked != null ? new ArrayList<>(hooked) : new ArrayList<MethodCallback>();
        }
        MethodHookParam param = new MethodHookParam();
        param.method = method;
        param.thisObject = thisObject;
        param.args = args;
        for (MethodCallback callback : callbacks) {
            callback.beforeHookedMethod(param);
        }
        if (!param.isReturnEarly()) {
            method.setAccessible(true);
            param.setOriginalResult(method.invoke(thisObject, param.args));
        }
        for (MethodCallback callback : callbacks) {
            callback.afterHookedMethod(param);
        }
        return param.getResult();
    }
}
