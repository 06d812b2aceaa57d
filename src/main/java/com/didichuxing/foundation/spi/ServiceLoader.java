/*
 * Turns the build's provider lists into instances in two stages: load reads the lists, merges
 * their names and resolves them to classes once, and iterator then constructs those classes
 * lazily, one per next() call. The loader keeps classes, not instances, so it can be iterated
 * again.
 */
package com.didichuxing.foundation.spi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.ServiceConfigurationError;
import java.util.Set;

/**
 * Finds the providers of a service: the classes annotated
 * {@code @ServiceProvider(TheService.class)}, which the build lists in
 * META-INF/providers/&lt;service class name&gt; (tools/spi-index.py). Each iteration makes a new
 * instance of each provider, in the order of the lists, through its no-argument constructor; a
 * listed class that is not there is passed over, one that cannot be made throws
 * ServiceConfigurationError from next().
 */
public final class ServiceLoader<S> implements Iterable<S> {

    /**
     * The service's binary name follows this prefix, so a nested service is listed under its
     * Outer$Inner name.
     */
    static final String DIRECTORY = "META-INF/providers/";

    private final Class<S> service;
    private final List<Class<? extends S>> providers;

    private ServiceLoader(Class<S> service, List<Class<? extends S>> providers) {
        this.service = service;
        this.providers = providers;
    }

    public static <S> ServiceLoader<S> load(Class<S> service) {
        // This class's own loader both finds the lists and resolves the names; the thread context
        // loader is not used.
        ClassLoader loader = ServiceLoader.class.getClassLoader();
        List<Class<? extends S>> providers = new ArrayList<Class<? extends S>>();
        for (String name : providerNames(service, loader)) {
            try {
                // With initialize false, a provider's static initializer runs only when next()
                // first constructs it.
                Class<?> provider = Class.forName(name, false, loader);
                // A listed class that is not a subtype of the service is dropped here without an
                // error.
                if (service.isAssignableFrom(provider)) {
                    providers.add(provider.asSubclass(service));
                }
            } catch (ClassNotFoundException | LinkageError e) {
                // listed but not in this build
            }
        }
        return new ServiceLoader<S>(service, providers);
    }

    private static Set<String> providerNames(Class<?> service, ClassLoader loader) {
        // The LinkedHashSet keeps first-seen order and drops a name listed twice, in one file or
        // across several, so it yields one provider.
        Set<String> names = new LinkedHashSet<String>();
        try {
            // getResources returns each file of that name on the class path, such as one per
            // library that registers providers.
            Enumeration<URL> lists = loader.getResources(DIRECTORY + service.getName());
            while (lists.hasMoreElements()) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(lists.nextElement().openStream(), "UTF-8"));
                try {
                    for (String line; (line = reader.readLine()) != null; ) {
                        line = line.trim();
                        // A # after a name is not stripped, so "a.B # note" stays whole, fails to
                        // resolve and is passed over.
                        if (!line.isEmpty() && !line.startsWith("#")) {
                            names.add(line);
                        }
                    }
                } finally {
                    reader.close();
                }
            }
        } catch (IOException e) {
            // An unreadable list fails the whole load, unlike a name that cannot be resolved.
            throw new ServiceConfigurationError("cannot read the providers of " + service.getName(), e);
        }
        return names;
    }

    @Override
    public Iterator<S> iterator() {
        final Iterator<Class<? extends S>> classes = providers.iterator();
        return new Iterator<S>() {
            @Override
            public boolean hasNext() {
                return classes.hasNext();
            }

            @Override
            public S next() {
                if (!classes.hasNext()) {
                    throw new NoSuchElementException();
                }
                Class<? extends S> provider = classes.next();
                try {
                    Constructor<? extends S> constructor = provider.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    return constructor.newInstance();
                } catch (Throwable e) {
                    // The cursor has already moved, so a caller can catch this error and call
                    // next() again for the remaining providers.
                    throw new ServiceConfigurationError(service.getName() + ": cannot make " + provider.getName(), e);
                }
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }
}
