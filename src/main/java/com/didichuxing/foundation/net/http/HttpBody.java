package com.didichuxing.foundation.net.http;

import com.didichuxing.foundation.net.MimeType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * A request body. A subclass gives its content type and content; its length stays unknown
 * unless it says otherwise.
 */
public abstract class HttpBody implements HttpEntity {

    @Override
    public long getContentLength() throws IOException {
        return -1;
    }

    /**
     * A body of the text in UTF-8; each getContent() reads it from the start.
     */
    public static HttpBody newInstance(String contentType, String content) {
        return newInstance(MimeType.parse(contentType), content.getBytes(Charset.forName("UTF-8")));
    }

    /**
     * A body of the bytes; each getContent() reads them from the start.
     */
    public static HttpBody newInstance(final MimeType contentType, final byte[] content) {
        return new HttpBody() {
            @Override
            public MimeType getContentType() {
                return contentType;
            }

            @Override
            public InputStream getContent() {
                return new ByteArrayInputStream(content);
            }

            @Override
            public long getContentLength() {
                return content.length;
            }

            @Override
            public void close() {
            }
        };
    }
}
