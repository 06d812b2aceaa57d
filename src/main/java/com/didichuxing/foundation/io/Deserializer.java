package com.didichuxing.foundation.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Turns the bytes of a response body into an object.
 */
public interface Deserializer<T> {

    T deserialize(InputStream in) throws IOException;
}
