/*
 * Reads an input stream to its end in 1 KB chunks and returns the bytes as a string, or returns
 * null for a null stream.
 */
package com.didi.onecar.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtil {
    public static String readStream(InputStream inputStream) throws IOException {
        if (inputStream != null) {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // read returns -1 at end of stream. Each chunk writes only the `count` bytes that were
            // actually filled.
            for (int count;(count = bufferedInputStream.read(buffer)) != -1;) {
                baos.write(buffer, 0, count);
            }
            // Bytes are decoded with the platform default charset. The stream is not closed here,
            // so the caller stays responsible for closing it.
            return baos.toString();
        }
        return null;
    }
}
