/*
 * Serves as the invocation handler behind the proxies that BaseModel.getService returns, passing
 * each call through to the wrapped target and returning its result unchanged.
 */
package com.sdk.poibase;

import android.util.Log;

import com.didichuxing.foundation.rpc.RpcService;
import com.google.gson.Gson;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class ProxyLogService implements InvocationHandler {

    //被代理的对象
    private Object target;


    /**
     * 构造方法
     *
     * @param target
     */
    public ProxyLogService(Object target) {
        this.target = target;
    }

    /**
     * 调用被代理的方法
     *
     * @param proxy  代理对象
     * @param method 代理的方法
     * @param args   方法入参
     * @return 被代理方法的返回值
     * @throws Throwable
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Reflection wraps any exception the target throws in InvocationTargetException, so it
        // does not reach the proxy's caller in its original form.
        return method.invoke(target, args);
    }

    /**
     * 打印入参，除去有回调的callback
     *
     * @param objects 入参
     */
    private void logRequest(Method method, Object[] objects) {
        // Writes one debug line per argument, as request:<method>--<Gson JSON>, skipping null
        // arguments and RPC callbacks; with no arguments nothing is logged.
        String name = method == null ? "" : method.getName();
        int len = objects == null ? 0 : objects.length;
        if (len > 0) {
            Gson gson = new Gson();
            for (int i = 0; i < len; i++) {
                Object o = objects[i];
                if (o == null || o instanceof RpcService.Callback) {
                    continue;
                }
                String requestInfo = "request:" + name + "--" + gson.toJson(o);
                Log.d("ProxyLogService", requestInfo);
            }
        }
    }
}
