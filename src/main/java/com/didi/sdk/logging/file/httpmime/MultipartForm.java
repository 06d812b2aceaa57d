/*
 * Keeps a boundary, a charset and its own list of parts; writeTo streams them as a multipart body.
 * Each part opens with a "--boundary" line and headers. Text values follow in the charset, files
 * byte for byte. The body ends with "--boundary--".
 */
package com.didi.sdk.logging.file.httpmime;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A multipart/form-data body: text fields and files between boundary lines.
 */
public class MultipartForm {
    private static final char[] BOUNDARY_CHARS =
            "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    static final class Part {
        final String name;
        final String value;
        final File file;

        Part(String name, String value, File file) {
            this.name = name;
            this.value = value;
            this.file = file;
        }
    }

    private final String boundary;
    private final Charset charset;
    private final List<Part> parts;

    /**
     * The list is copied, so later changes to the caller's list leave the form unchanged; a null
     * charset falls back to UTF-8.
     */
    MultipartForm(String boundary, Charset charset, List<Part> parts) {
        this.boundary = boundary;
        this.charset = charset == null ? MIME.CHARSET_UTF_8 : charset;
        this.parts = new ArrayList<Part>(parts);
    }

    /** A random boundary of 30 to 40 characters. */
    public static String generateBoundary() {
        Random random = new Random();
        // nextInt(11) yields 0 to 10, so the length is 30 to 40.
        int length = random.nextInt(11) + 30;
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(BOUNDARY_CHARS[random.nextInt(BOUNDARY_CHARS.length)]);
        }
        return sb.toString();
    }

    public String getBoundary() {
        return boundary;
    }

    public void writeTo(OutputStream out) throws IOException {
        for (Part part : parts) {
            write(out, MIME.TWO_DASHES + boundary + MIME.CRLF);
            if (part.file == null) {
                write(out, "Content-Disposition: form-data; name=\"" + part.name + "\"" + MIME.CRLF);
                write(out, "Content-Type: text/plain; charset=" + charset.name() + MIME.CRLF + MIME.CRLF);
                write(out, part.value == null ? "" : part.value);
            } else {
                write(out, "Content-Disposition: form-data; name=\"" + part.name + "\"; filename=\""
                        + part.file.getName() + "\"" + MIME.CRLF);
                write(out, "Content-Type: application/octet-stream" + MIME.CRLF + MIME.CRLF);
                InputStream in = new FileInputStream(part.file);
                try {
                    byte[] buffer = new byte[4096];
                    int n;
                    // read returns -1 at end of file, which stops the loop.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    // The file stream is closed even when writing fails; the output stream stays
                    // open for the caller.
                    in.close();
                }
            }
            // Ends the part's content before the next boundary line.
            write(out, MIME.CRLF);
        }
        write(out, MIME.TWO_DASHES + boundary + MIME.TWO_DASHES + MIME.CRLF);
    }

    /**
     * Headers and text values are encoded in the form's charset.
     */
    private void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(charset));
    }
}
