package com.didi.sdk.spi;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Finds the providers of a service from the app's assets: the asset
 * "META-INF/services/&lt;service class name&gt;" lists one class name a line (# starts a comment).
 * A provider with a static getInstance() is taken from it, any other is made with its no-argument
 * constructor. Classes are read and created lazily, as the iterator goes.
 */
public final class DidiServiceLoader<S> implements Iterable<S> {

    private static final String PREFIX = "META-INF/services/";

    final Class<S> serviceClass;
    final ClassLoader classLoader;
    final Set<String> serviceFiles;
    final LoadingStrategy<S> loadingStrategy;
    final InstanceCreatorList<S> instanceCreators;

    private DidiServiceLoader(Class<S> serviceClass, ClassLoader classLoader) {
        this.serviceClass = serviceClass;
        this.classLoader = classLoader;
        this.serviceFiles = Collections.singleton(PREFIX + serviceClass.getName());
        this.loadingStrategy = new ClassNameLines<S>(serviceClass);
        this.instanceCreators = new InstanceCreatorList<S>()
                .add(new SingleInstanceCreator<S>())
                .add(new DefaultInstanceCreator<S>());
    }

    public static <S> DidiServiceLoader<S> load(Class<S> serviceClass) {
        return new DidiServiceLoader<S>(serviceClass, serviceClass.getClassLoader());
    }

    /**
     * The provider classes, without creating them.
     */
    public Iterator<Class<S>> classes() {
        return new ServiceClassIterator<S>(this);
    }

    @Override
    public Iterator<S> iterator() {
        return new ServiceInstanceIterator<S>(this);
    }

    /**
     * Reads one class name a line; names that do not load or are not of the service type are
     * skipped.
     */
    private static class ClassNameLines<S> implements LoadingStrategy<S> {
        private final Class<S> serviceClass;

        ClassNameLines(Class<S> serviceClass) {
            this.serviceClass = serviceClass;
        }

        @Override
        public Collection<Class<S>> load(ClassLoader classLoader, InputStream inputStream) throws Exception {
            Set<Class<S>> classes = new LinkedHashSet<Class<S>>();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                int comment = line.indexOf('#');
                String name = (comment >= 0 ? line.substring(0, comment) : line).trim();
                if (name.isEmpty()) {
                    continue;
                }
                try {
                    Class<?> clazz = Class.forName(name, false, classLoader);
                    if (serviceClass.isAssignableFrom(clazz)) {
                        @SuppressWarnings("unchecked")
                        Class<S> provider = (Class<S>) clazz;
                        classes.add(provider);
                    }
                } catch (ClassNotFoundException e) {
                    // A provider missing from this build is skipped.
                }
            }
            return classes;
        }
    }
}
