/*
 * Turns the service classes found by a ServiceClassIterator into instances, one per next call,
 * using the loader's instance creators and casting each result to the service type.
 */
package com.didi.sdk.spi;

import com.didi.hotpatch.Hack;

import java.util.Iterator;
import java.util.ServiceConfigurationError;

final class ServiceInstanceIterator<S> implements Iterator<S> {

    private ServiceClassIterator<S> classIterator;
    private final Class<S> serviceClass;
    private InstanceCreatorList<S> creator;

    ServiceInstanceIterator(DidiServiceLoader<S> loader) {
        classIterator = new ServiceClassIterator<S>(loader);
        serviceClass = loader.serviceClass;
        this.creator = loader.instanceCreators;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public boolean hasNext() {
        return classIterator.hasNext();
    }

    @Override
    public S next() {
        // Called outside the try, so an exhausted iterator throws NoSuchElementException rather
        // than a ServiceConfigurationError.
        Class<S> clazz = classIterator.nextClass();
        try {
            // Both a creator failure and a result that is not a serviceClass instance
            // (ClassCastException) are wrapped with the class name.
            return serviceClass.cast(creator.createInstance(clazz));
        } catch (Exception ikex) {
            throw new ServiceConfigurationError(
                    "Couldn't instantiate class " + clazz.getName(), ikex);
        }
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

}
