/*
 * Lazily turns a set of asset file names into service classes for the loader to iterate. On the
 * first hasNext call, each named asset is opened from the application context and passed to the
 * loader's strategy. The resulting classes are merged in first-seen order into a queue that next
 * drains from its head. Loading runs only once per iterator, even if it fails partway.
 */
package com.didi.sdk.spi;

import com.didi.hotpatch.Hack;
import com.didi.sdk.app.DIDIBaseApplication;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Set;

class ServiceClassIterator<S> implements Iterator<Class<S>> {
    private static Logger logger = LoggerFactory.getLogger("ServiceClassIterator");
    private final ClassLoader classLoader;

    /**
     * Asset paths rather than class names: each one is opened as a stream and parsed by the
     * strategy.
     */
    private final Set<String> classNames;

    private LoadingStrategy<S> strategy;

    ServiceClassIterator(DidiServiceLoader<S> loader) {
        this.classLoader = loader.classLoader;
        this.classNames = loader.serviceFiles;
        this.strategy = loader.loadingStrategy;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    private LinkedList<Class<S>> pendingClasses = new LinkedList<Class<S>>();

    /**
     * Set in a finally block so that a failed or empty load is not retried; after that, hasNext
     * only reports whether the queue still holds anything.
     */
    private boolean loaded = false;

    @Override
    public boolean hasNext() {
        if (!loaded) {
            loadClasses();
        }

        return pendingClasses != null && !pendingClasses.isEmpty();
    }

    @Override
    public Class<S> next() {
        return nextClass();
    }

    public Class<S> nextClass() {
        // hasNext triggers the one-time load, so calling next without a prior hasNext still works.
        if (!hasNext()) {
            throw new NoSuchElementException();
        }

        return pendingClasses.remove();
    }

    private void loadClasses() {
        try {
            // A LinkedHashSet drops a class listed in two asset files but keeps first-seen order:
            // file A giving [X, Y] and file B giving [Y, Z] queue X, Y, Z.
            Set<Class<S>> classes = new LinkedHashSet<Class<S>>();

            for (String className : classNames) {
                InputStream classStream = null;
                
                try {
                    classStream = DIDIBaseApplication.getAppContext().getAssets().open(className);
                } catch (Exception e) {
                    // A missing or unopenable asset is skipped; no stream was obtained, so there
                    // is nothing to close.
                    continue;
                }
                
                try {
                    Collection<Class<S>> serviceClass = strategy.load(classLoader, classStream);
                    if (serviceClass != null && !serviceClass.isEmpty()) {
                        classes.addAll(serviceClass);
                    }
                } catch (Exception e) {
                    // An Exception from the strategy drops only this file's classes, while an
                    // Error is not caught and escapes hasNext. The finally still closes the stream
                    // before the loop continues.
                    continue;
                } finally {
                    closeQuietly(classStream);
                }


            }

            // Classes are queued only after every file has been read, so an exception escaping the
            // loop leaves the queue empty.
            pendingClasses.addAll(classes);

        } finally {
            loaded = true;
        }
    }

    private void closeQuietly(InputStream classStream) {
        try {
            if (classStream != null) {
                classStream.close();
            }
        } catch (IOException e) {
        }
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

}
