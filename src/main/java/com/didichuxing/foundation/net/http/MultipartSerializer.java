/*
 * Builds a multipart/form-data body in memory from a map of fields. Each serializer draws a random
 * UUID boundary once, at construction, and puts it into its content type, so every body it writes
 * matches that header. Entries are written in the map's iteration order, each as a boundary line,
 * headers, a blank line, the content and a CRLF, and a closing boundary ends the body.
 */
package com.didichuxing.foundation.net.http;

import com.didichuxing.foundation.io.AbstractSerializer;
import com.didichuxing.foundation.io.StringDeserializer;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.UUID;

/**
 * Writes a map of fields as a multipart/form-data body: a File as a file part with its name, a
 * byte array as an octet-stream part, anything else as a text field (see
 * {@link FormSerializer#toFieldValue}). Null values are left out.
 */
public class MultipartSerializer extends AbstractSerializer<Map<String, Object>> {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final String boundary;

    public MultipartSerializer() {
        this(UUID.randomUUID().toString());
    }

    /**
     * The same boundary goes into the content type and into every delimiter serialize writes; they
     * must match for the body to parse.
     */
    private MultipartSerializer(String boundary) {
        super("multipart/form-data; boundary=" + boundary);
        this.boundary = boundary;
    }

    @Override
    public InputStream serialize(Map<String, Object> fields) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (fields != null) {
            for (Map.Entry<String, Object> field : fields.entrySet()) {
                Object value = field.getValue();
                if (value == null) {
                    continue;
                }
                StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                        .append("Content-Disposition: form-data; name=\"").append(field.getKey()).append('"');
                byte[] content;
                if (value instanceof File) {
                    File file = (File) value;
                    head.append("; filename=\"").append(file.getName()).append("\"\r\n")
                            .append("Content-Type: application/octet-stream\r\n");
                    // The whole file is loaded into memory, and readFully closes the file stream.
                    content = StringDeserializer.readFully(new FileInputStream(file));
                } else if (value instanceof byte[]) {
                    // A byte array part uses its field key as the filename.
                    head.append("; filename=\"").append(field.getKey()).append("\"\r\n")
                            .append("Content-Type: application/octet-stream\r\n");
                    content = (byte[]) value;
                } else {
                    head.append("\r\n");
                    content = FormSerializer.toFieldValue(value).getBytes(UTF_8);
                }
                // This blank line separates the part headers from the content.
                head.append("\r\n");
                out.write(head.toString().getBytes(UTF_8));
                out.write(content);
                out.write("\r\n".getBytes(UTF_8));
            }
        }
        // Written even for a null or empty map, so such a body holds only this closing line.
        out.write(("--" + boundary + "--\r\n").getBytes(UTF_8));
        return new ByteArrayInputStream(out.toByteArray());
    }
}
