package com.didi.sdk.spi;

import java.util.ArrayList;
import java.util.List;

/**
 * Tries its creators in order and returns the first instance made; when all fail, the first
 * failure is thrown.
 */
class InstanceCreatorList<T> implements InstanceCreator<T> {

    private final List<InstanceCreator<T>> creators = new ArrayList<InstanceCreator<T>>();

    InstanceCreatorList<T> add(InstanceCreator<T> creator) {
        creators.add(creator);
        return this;
    }

    @Override
    public T createInstance(Class<T> clazz) throws Exception {
        Exception first = null;
        for (InstanceCreator<T> creator : creators) {
            try {
                return creator.createInstance(clazz);
            } catch (Exception e) {
                if (first == null) {
                    first = e;
                }
            }
        }
        throw first != null ? first : new InstantiationException("no creator for " + clazz.getName());
    }
}
