package com.didi.sdk.spi;

import com.didichuxing.foundation.spi.ServiceLoader;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.Collection;

/**
 * Base of the managers that gather a delegate type's providers (each class marked
 * {@code @ServiceProvider(value = T.class, alias = ...)}) and pass on to them.
 */
public abstract class AbstractDelegateManager<T> {

    /**
     * Gets each provider with its key, the alias of its @ServiceProvider ("" when it has none).
     */
    public interface DelegateListener {
        void onDelegate(String key, Object delegate);
    }

    /**
     * Hands every provider of the type to the listener, in load order.
     */
    protected void loadDelegates(Class<T> type, DelegateListener listener) {
        for (T delegate : ServiceLoader.load(type)) {
            ServiceProvider provider = delegate.getClass().getAnnotation(ServiceProvider.class);
            listener.onDelegate(provider != null ? provider.alias() : "", delegate);
        }
    }

    /**
     * Adds every provider of the type to the collection, in load order.
     */
    protected void loadDelegates(Class<T> type, Collection<T> delegates) {
        for (T delegate : ServiceLoader.load(type)) {
            delegates.add(delegate);
        }
    }
}
