/*
 * Charset and separators shared by the multipart form writer.
 */
package com.didi.sdk.logging.file.httpmime;

import java.nio.charset.Charset;

/**
 * Constants of multipart forms.
 */
public final class MIME {
    public static final Charset CHARSET_UTF_8 = Charset.forName("UTF-8");
    static final String CRLF = "\r\n";
    static final String TWO_DASHES = "--";

    private MIME() {
    }
}
