package com.didichuxing.foundation.io;

/**
 * Base of the serializers; the content type, when known, names what the bytes are (a null one
 * leaves it to the caller).
 */
public abstract class AbstractSerializer<T> implements Serializer<T> {

    private final String contentType;

    public AbstractSerializer() {
        this(null);
    }

    protected AbstractSerializer(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }
}
