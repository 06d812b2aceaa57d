/*
 * Stand-in for the AndroidEventBus library (org.simple.eventbus), which no registry serves:
 * keeps the registered objects and hands a posted event to each of their @Subscriber methods
 * whose tag and parameter type match.
 */
package org.simple.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();
    private final List<Object> subscribers = new CopyOnWriteArrayList<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    /**
     * In this stub, matching methods run at once on the posting thread. AndroidEventBus, by
     * default, delivers to the main thread unless the subscriber names another thread mode.
     */
    public void post(Object event, String tag) {
        for (Object subscriber : subscribers) {
            for (Method method : methods(subscriber.getClass())) {
                Subscriber mark = method.getAnnotation(Subscriber.class);
                Class<?>[] types = method.getParameterTypes();
                if (mark != null && mark.tag().equals(tag) && types.length == 1 && accepts(types[0], event)) {
                    try {
                        method.setAccessible(true);
                        method.invoke(subscriber, event);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        throw new RuntimeException(e.getCause());
                    }
                }
            }
        }
    }

    private static List<Method> methods(Class<?> type) {
        List<Method> all = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                all.add(method);
            }
        }
        return all;
    }

    private static boolean accepts(Class<?> type, Object event) {
        if (event == null) {
            return !type.isPrimitive();
        }
        if (type.isPrimitive()) {
            return (type == int.class && event instanceof Integer) || (type == long.class && event instanceof Long)
                    || (type == boolean.class && event instanceof Boolean) || (type == double.class && event instanceof Double);
        }
        return type.isInstance(event);
    }
}
