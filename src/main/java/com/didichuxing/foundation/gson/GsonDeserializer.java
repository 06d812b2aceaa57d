package com.didichuxing.foundation.gson;

import com.didichuxing.foundation.io.AbstractDeserializer;
import com.didichuxing.foundation.io.StringDeserializer;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

/**
 * Reads a JSON body into the given type; a String type gets the text as it came. Text that does
 * not fit the type is an IOException.
 */
public class GsonDeserializer<T> extends AbstractDeserializer<T> {

    private final Gson gson = new Gson();

    public GsonDeserializer(Type type) {
        super(type);
    }

    @Override
    public T deserialize(InputStream in) throws IOException {
        String text = new StringDeserializer().deserialize(in);
        if (getType() == String.class) {
            return (T) text;
        }
        try {
            return gson.fromJson(text, getType());
        } catch (JsonParseException e) {
            throw new IOException("cannot read " + getType() + " from the response", e);
        }
    }
}
