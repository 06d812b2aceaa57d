/*
 * Sits behind the proxy that BaseModel.getService builds: each call through the proxy may log its
 * request arguments as JSON, then runs the same method with the same arguments on the wrapped stub
 * and returns its result. Logging runs only when BuildConfig.SHOWLOG is true, which it is not in
 * the shown config.
 */
package com.didi.sdk.fastframe.model;

import android.util.Log;

import com.didi.hotpatch.Hack;
import com.didi.sdk.fastframe.BuildConfig;
import com.didi.sdk.fastframe.util.CollectionUtil;
import com.didichuxing.foundation.rpc.RpcService;
import com.google.gson.Gson;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class ProxyLogService implements InvocationHandler {

    private Object target;

    public ProxyLogService(Object target)
    {
        this.target = target;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public Object invoke(Object o, Method method, Object[] args) throws Throwable {

        /**
         * 请求日志埋点
         */
        if (BuildConfig.SHOWLOG){
            logRequest(method,args);
        }

        // Exceptions from the target come back wrapped in InvocationTargetException, so callers of
        // the proxy see that wrapper.
        return method.invoke(target,args);
    }


    private void logRequest(Method method,Object[] args)
    {
        String requset = "";
        // Proxy passes null args for methods with no parameters.
        String methodName = method==null?"":method.getName();
        int size = CollectionUtil.size(args);


        if (size>0){
            Gson gson = new Gson();

            for (int i = 0;i<size;i++)
            {
                Object pObject = args[i];
                // Nulls and callbacks are skipped as they are not request data; a call (request,
                // callback) logs one line, for request only.
                if (pObject==null||pObject instanceof RpcService.Callback)
                    continue;

                //只筛选出参数
                 requset = gson.toJson(pObject);

                if (BuildConfig.SHOWLOG){
                    Log.d(ProxyLogService.class.getSimpleName(),"request:"+methodName+"--"+requset);
                }
            }
        }
    }
}
