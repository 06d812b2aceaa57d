package com.didi.onehybrid.resource;

import java.io.File;

/**
 * Outcome of a resource lookup: code 200 with the local file and its MIME type, or an error code
 * (410 invalid path, 411 not in bundle, 413 download failed, 414 rolled back, 415 no such bundle)
 * with a message.
 */
public class FusionResourceResponse {

    private final int code;
    private final String message;
    private final File file;
    private final String mimeType;

    public FusionResourceResponse(int code, String message, File file, String mimeType) {
        this.code = code;
        this.message = message;
        this.file = file;
        this.mimeType = mimeType;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public File getFile() {
        return file;
    }

    public String getMimeType() {
        return mimeType;
    }

    public boolean isSuccess() {
        return code == 200 && file != null;
    }
}
