package com.didichuxing.foundation.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Reads the whole stream as UTF-8 text and closes it.
 */
public class StringDeserializer extends AbstractDeserializer<String> {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public StringDeserializer() {
    }

    @Override
    public String deserialize(InputStream in) throws IOException {
        return new String(readFully(in), UTF_8);
    }

    /**
     * All the bytes of the stream; the stream is closed.
     */
    public static byte[] readFully(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
