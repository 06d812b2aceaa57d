/*
 * Handler that defers each call instead of running it: invoke returns null at once, an AsyncTask
 * waits delayMillis on a background thread, then onPostExecute invokes the same method on the
 * target. The target's return value is dropped, and reflection errors are only printed.
 */
package com.didi.sdk.fastframe.model;

import android.os.AsyncTask;

import com.didi.hotpatch.Hack;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ProxyMockModel implements InvocationHandler {

    private Object target;
    /**
     * Delay before each deferred call, in milliseconds.
     */
    private final static int delayMillis = 1000;

    public ProxyMockModel(Object target) {
        this.target = target;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }


    @Override
    public Object invoke(final Object o, final Method method, final Object[] args) throws Throwable {

        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Thread.sleep(delayMillis);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {

                try {
                    // onPostExecute runs on the main thread, so the target method does too.
                    method.invoke(target, args);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }


        };

        // AsyncTask.execute must be called on the main thread, and the default executor runs tasks
        // one after another, so three quick calls reach the target about 1, 2 and 3 seconds later.
        task.execute();

        return null;

    }
}
