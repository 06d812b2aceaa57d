/*
 * Converts between gzip-compressed data and plain content in memory. decompress inflates a stream
 * and reads all of it into a String, and compress deflates a byte array into a new byte array.
 * Both close their gzip wrapper in a finally block and only log failures from close, so callers
 * see just the errors from reading or writing.
 */
package com.didichuxing.apollo.sdk.utils;

import com.didi.hotpatch.Hack;
import com.didichuxing.apollo.sdk.log.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.io.IOUtils;

public class GzipUtil {

    public GzipUtil() {
        // Never runs; keeps a reference to Hack for the hot-patch tooling
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static String decompress(InputStream inputStream) throws Exception {
        GZIPInputStream gzipInputStream = null;
        try {
            // If the stream does not start with a valid gzip header, this constructor throws, the
            // wrapper stays null, and the caller's stream is not closed here.
            gzipInputStream = new GZIPInputStream(inputStream);
            return IOUtils.toString(gzipInputStream);
        } finally {
            if (gzipInputStream != null) {
                try {
                    gzipInputStream.close();
                } catch (IOException e) {
                    LogUtils.d(e.getMessage());
                }
            }
        }
    }

    public static byte[] compress(byte[] src) throws Exception {
        GZIPOutputStream gzipOutputStream = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            gzipOutputStream.write(src);
            // finish writes the gzip trailer before the buffer is read; without it the returned
            // bytes would be an incomplete gzip stream.
            gzipOutputStream.finish();
            return byteArrayOutputStream.toByteArray();
        } finally {
            if (gzipOutputStream != null) {
                try {
                    gzipOutputStream.close();
                } catch (IOException e) {
                    LogUtils.d(e.getMessage());
                }
            }
        }
    }
}
