package com.didichuxing.foundation.io;

import java.lang.reflect.Type;

/**
 * Base of the deserializers; the type is the one the caller expects back (the type argument of
 * the callback), null when the deserializer is fixed to one type.
 */
public abstract class AbstractDeserializer<T> implements Deserializer<T> {

    private final Type type;

    public AbstractDeserializer() {
        this(null);
    }

    public AbstractDeserializer(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
