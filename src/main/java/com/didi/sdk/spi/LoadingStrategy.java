/*
 * Strategy that reads a stream with a class loader and returns the classes it yields.
 */
package com.didi.sdk.spi;

import java.io.InputStream;
import java.util.Collection;

public interface LoadingStrategy<S> {
    Collection<Class<S>> load(ClassLoader classLoader, InputStream inputStream) throws Exception;
}
