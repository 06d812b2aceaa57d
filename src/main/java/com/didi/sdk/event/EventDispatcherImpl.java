package com.didi.sdk.event;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hands each posted event to the @EventReceiver methods of the registered receivers whose
 * parameter type accepts it, higher priority first (then in registration order), on the thread
 * each method asks for. A receiver method that throws is logged, and a StoreExceptionEvent is
 * posted for it (not for a failing StoreExceptionEvent itself).
 */
public class EventDispatcherImpl {
    private static final String TAG = "EventDispatcher";
    private static final ExecutorService ASYNC = Executors.newCachedThreadPool();
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();
    private static Handler mainHandler;

    private final List<Registration> registrations = new ArrayList<Registration>();

    private static final class Registration {
        final Object receiver;
        final int priority;
        final List<Method> methods;

        Registration(Object receiver, int priority, List<Method> methods) {
            this.receiver = receiver;
            this.priority = priority;
            this.methods = methods;
        }
    }

    public void register(Object receiver) {
        register(receiver, 0);
    }

    /** A receiver already registered keeps its place; a null one is refused. */
    public void register(Object receiver, int priority) {
        if (receiver == null) {
            throw new StoreException("null receiver");
        }
        List<Method> methods = receiverMethods(receiver.getClass());
        synchronized (registrations) {
            if (indexOf(receiver) >= 0) {
                return;
            }
            int at = registrations.size();
            while (at > 0 && registrations.get(at - 1).priority < priority) {
                at--;
            }
            registrations.add(at, new Registration(receiver, priority, methods));
        }
    }

    public boolean isRegistered(Object receiver) {
        synchronized (registrations) {
            return indexOf(receiver) >= 0;
        }
    }

    public void unregister(Object receiver) {
        synchronized (registrations) {
            int index = indexOf(receiver);
            if (index >= 0) {
                registrations.remove(index);
            }
        }
    }

    public void post(Event event) {
        if (event == null) {
            return;
        }
        List<Registration> targets;
        synchronized (registrations) {
            targets = new ArrayList<Registration>(registrations);
        }
        for (Registration registration : targets) {
            for (Method method : registration.methods) {
                if (method.getParameterTypes()[0].isInstance(event)) {
                    deliver(registration.receiver, method, event);
                }
            }
        }
    }

    private int indexOf(Object receiver) {
        for (int i = 0; i < registrations.size(); i++) {
            if (registrations.get(i).receiver == receiver) {
                return i;
            }
        }
        return -1;
    }

    private static List<Method> receiverMethods(Class<?> type) {
        List<Method> found = new ArrayList<Method>();
        List<String> seen = new ArrayList<String>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getAnnotation(EventReceiver.class) == null || method.isBridge()
                        || Modifier.isStatic(method.getModifiers())) {
                    continue;
                }
                Class<?>[] params = method.getParameterTypes();
                String key = method.getName() + (params.length == 1 ? params[0].getName() : "");
                if (params.length != 1 || !Event.class.isAssignableFrom(params[0]) || seen.contains(key)) {
                    continue;
                }
                seen.add(key);
                method.setAccessible(true);
                found.add(method);
            }
        }
        return found;
    }

    private void deliver(final Object receiver, final Method method, final Event event) {
        ThreadMode mode = method.getAnnotation(EventReceiver.class).value();
        Runnable call = new Runnable() {
            @Override
            public void run() {
                invoke(receiver, method, event);
            }
        };
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        switch (mode) {
            case MainThread:
                if (onMain) {
                    call.run();
                } else {
                    mainHandler().post(call);
                }
                break;
            case BackgroundThread:
                if (onMain) {
                    BACKGROUND.execute(call);
                } else {
                    call.run();
                }
                break;
            case Async:
                ASYNC.execute(call);
                break;
            default:
                call.run();
                break;
        }
    }

    private void invoke(Object receiver, Method method, Event event) {
        try {
            method.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            failed(receiver, event, e.getCause());
        } catch (IllegalAccessException e) {
            failed(receiver, event, e);
        }
    }

    private void failed(Object receiver, Event event, Throwable cause) {
        Log.e(TAG, "receiver " + receiver.getClass().getName() + " failed on " + event, cause);
        if (!(event instanceof StoreExceptionEvent)) {
            post(new StoreExceptionEvent(this, cause, event, receiver));
        }
    }

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
