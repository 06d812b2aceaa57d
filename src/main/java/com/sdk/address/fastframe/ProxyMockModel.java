/*
 * Invocation handler that defers each proxied call: a background task waits DELAY_MS, then
 * onPostExecute invokes the same method with the same arguments on target on the main thread.
 */
package com.sdk.address.fastframe;

import android.os.AsyncTask;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ProxyMockModel implements InvocationHandler {

    private Object target;

    public ProxyMockModel(Object target) {
        this.target = target;
    }

    private static final int DELAY_MS = 1000;

    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {

        //延时 1 秒后在主线程调用目标方法
        new AsyncTask<Object, Void, Object>() {

            @Override
            protected Object doInBackground(Object[] objects) {
                try {
                    // An interrupted wait is only logged; the call still goes ahead.
                    Thread.sleep(DELAY_MS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Object data) {
                try {
                    method.invoke(target, args);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }.execute();
        // The caller gets null at once, before target runs, and target's own result is discarded.
        return null;
    }
}
