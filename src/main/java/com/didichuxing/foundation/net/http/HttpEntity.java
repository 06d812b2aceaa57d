package com.didichuxing.foundation.net.http;

import com.didichuxing.foundation.net.MimeType;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * The body of a request or a response.
 */
public interface HttpEntity extends Closeable {

    MimeType getContentType();

    InputStream getContent() throws IOException;

    /**
     * The length in bytes, -1 when unknown.
     */
    long getContentLength() throws IOException;
}
