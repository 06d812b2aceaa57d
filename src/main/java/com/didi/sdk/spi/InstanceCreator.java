/*
 * Strategy for producing an instance of a given class; it may throw any exception.
 */
package com.didi.sdk.spi;

public interface InstanceCreator<T> {
    T createInstance(Class<T> cls) throws Exception;
}
