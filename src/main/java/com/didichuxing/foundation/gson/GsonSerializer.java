/*
 * Turns any object into a JSON request body using one Gson instance per serializer. The declared
 * content type names UTF-8, matching the bytes serialize produces.
 */
package com.didichuxing.foundation.gson;

import com.didichuxing.foundation.io.AbstractSerializer;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Writes the object as a JSON body in UTF-8.
 */
public class GsonSerializer<T> extends AbstractSerializer<T> {

    private final Gson gson = new Gson();

    public GsonSerializer() {
        super("application/json; charset=utf-8");
    }

    @Override
    public InputStream serialize(T object) {
        // The whole JSON text is built in memory. A null object is written as the text null.
        return new ByteArrayInputStream(gson.toJson(object).getBytes(Charset.forName("UTF-8")));
    }
}
