/*
 * Status and body of one request. ERROR_CODE (-1) is not an HTTP status; it marks a request that
 * threw. BamaiHttpClient fills message only for 200 responses.
 */
package com.didi.sdk.logging.file.catchlog;

public class BamaiResponse {
    public static final int ERROR_CODE = -1;

    private int statusCode;
    private String message;

    public BamaiResponse(int statusCode, String responseString) {
        this.statusCode = statusCode;
        this.message = responseString;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
