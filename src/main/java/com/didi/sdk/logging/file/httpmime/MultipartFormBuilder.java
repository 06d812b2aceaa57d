/*
 * Gathers a multipart form's text fields and files in call order, plus its charset and boundary,
 * and hands them to MultipartForm in build(). The setters and adders return the builder, so calls
 * can be chained.
 */
package com.didi.sdk.logging.file.httpmime;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the fields and files of a MultipartForm.
 */
public class MultipartFormBuilder {
    private Charset charset;
    private String boundary;
    /**
     * Parts are kept in the order added; a repeated name adds a second part rather than replacing
     * the first.
     */
    private final List<MultipartForm.Part> parts = new ArrayList<MultipartForm.Part>();

    public MultipartFormBuilder setCharset(Charset charset) {
        this.charset = charset;
        return this;
    }

    public Charset getCharset() {
        return charset;
    }

    public MultipartFormBuilder setBoundary(String boundary) {
        this.boundary = boundary;
        return this;
    }

    /** The boundary set, or a new one made now. */
    public String getBoundary() {
        // The boundary is made once and kept, so a later getBoundary() returns the same value that
        // build() used.
        if (boundary == null) {
            boundary = MultipartForm.generateBoundary();
        }
        return boundary;
    }

    public MultipartFormBuilder addBody(String name, String value) {
        parts.add(new MultipartForm.Part(name, value, null));
        return this;
    }

    public MultipartFormBuilder addBody(String name, File file) {
        parts.add(new MultipartForm.Part(name, null, file));
        return this;
    }

    public MultipartForm build() {
        return new MultipartForm(getBoundary(), charset, parts);
    }
}
